/*
 * Pairs the name screen's presenter with its view: the presenter drives dialogs, toasts, progress
 * and the next button through View, and the view queries the presenter's stored name and
 * pending-change flag to decide whether the next button is enabled.
 */
package com.kakao.channel.info;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface ChannelNameInfoContract {
    interface Presenter extends MVPBasePresenter {
        void onNext();

        void forceChangeName();

        String getChannelName();

        boolean getNameChangeWaiting();
    }

    interface View extends MVPBaseView<Presenter> {
        void setNextButtonEnabled(boolean enabled);

        void showChannelNameRequestToast();

        void cancelProgress();

        void showDialog(String message);

        void setNextButtonStatus(boolean isWaitingConfirm);

        void progress();

        String getName();

        void showErrorDialog(String message);

        void hideSoftInput();

        void showNameChangeWarningDialog(String warningMessage);

        void showExaminingToast();

        void initViews(String channelName, boolean isNameChangeWaiting);
    }
}
