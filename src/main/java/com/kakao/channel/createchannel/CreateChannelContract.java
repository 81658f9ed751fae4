/*
 * Pairs the channel-creation view and presenter: the view exposes the typed name, id and status
 * message and shows availability, errors and the next button's state, while the presenter handles
 * next, name search, id checks and field-status rechecks.
 */
package com.kakao.channel.createchannel;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface CreateChannelContract {
    interface View extends MVPBaseView<Presenter> {

        void showErrorDialog(String message);

        void initViews();

        String getChannelNameString();

        String getStatusMessageString();

        String getChannelIdString();

        void setNextButtonEnabled(boolean enabled);

        void setIdAvailable(boolean available);

        void setNameAvailable(boolean available);
    }

    interface Presenter extends MVPBasePresenter {

        void onNext();

        void searchChannelName(String channelName);

        void checkIdValidity(String channelId);

        void checkFieldStatus();
    }
}
