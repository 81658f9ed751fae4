/*
 * Pairs the note screen's presenter and view. The view holds site, email, telephone and address
 * fields plus a submit button whose state it can report. The presenter handles editing those
 * fields, submission, input-modified tracking and activity results forwarded by the host Activity.
 */
package com.kakao.channel.info;

import android.content.Intent;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface ChannelNoteInfoContract {
    interface Presenter extends MVPBasePresenter {
        void setInputDataModified(boolean inputDataModified);

        void onNext();

        void editSite();

        void editEmail();

        void editTelephone();

        void editAddress();

        void onActivityResult(int requestCode, int resultCode, Intent data);

    }

    interface View extends MVPBaseView<Presenter> {
        void setTelephone(String telephone);

        void setSite(String site);

        String getSite();

        String getEmail();

        void setEmail(String email);

        void initView();

        void setAddress(String address);

        void cancelProgress();

        void progress();

        void fillData(SettingsProfileModel model);

        void enableSubmitButton();

        boolean isSubmitButtonEnabled();

        void disableSubmitButton();

        /**
         * tryAgain is the action handed to the view for repeating the failed work.
         */
        void onNetworkError(Runnable tryAgain);

        String getAddress();

        String getTelephone();

        void showDialog(String title, Runnable okFunction, boolean cancelable);


    }
}
