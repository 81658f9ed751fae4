/*
 * Drives the first step of channel creation by checking the channel ID and name against the server
 * and enabling the next button only when the form is complete. Two flags record whether the last
 * ID check and the last name check passed. The constructor registers itself on the view. `end()`
 * drops the activity and view, so network callbacks that arrive later return early. `onNext()`
 * runs the name search and then the ID check again, one after the other, before opening the
 * sub-info screen for a result.
 */
package com.kakao.channel.createchannel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.info.NameSearchResultModel;
import com.kakao.channel.util.ActivityUtils;

public class CreateChannelPresenter implements CreateChannelContract.Presenter {
    Activity activity;
    CreateChannelContract.View view;
    /**
     * Only network callbacks set these flags. They start false, so the next button stays disabled
     * until both a name search and an ID check have succeeded.
     */
    private boolean nameAvailable;
    private boolean idAvailable;

    public CreateChannelPresenter(final Activity activity, final CreateChannelContract.View view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void checkFieldStatus() {
        // The single `&` operators evaluate every getter with no short-circuit. The status message
        // needs at least 5 characters: "hello" passes and "hi" fails. Both availability flags must
        // also be true.
        if (!TextUtils.isEmpty(view.getChannelIdString()) &
                !TextUtils.isEmpty(view.getChannelNameString())
                & (!TextUtils.isEmpty(view.getStatusMessageString())
                && view.getStatusMessageString().length() >= 5) && nameAvailable && idAvailable) {
            view.setNextButtonEnabled(true);
        } else {
            view.setNextButtonEnabled(false);
        }
    }

    @Override
    public void checkIdValidity(String ID) {
        Api.CHANNEL_SERVICE.getStoryIdCheck(ID).enqueue(new ApiListener<GeneralValidationCheckResult>() {
            @Override
            public void onApiSuccess(GeneralValidationCheckResult result) {
                // The view is null only after `end()`, so a response that arrives after teardown
                // is ignored.
                if (view == null) return;
                // A status of 0 marks the ID as available and re-runs the field check. Any other
                // status marks it unavailable.
                if (result.getStatus() == 0) {
                    view.setIdAvailable(true);
                    idAvailable = true;
                    checkFieldStatus();
                } else {
                    view.setIdAvailable(false);
                    idAvailable = false;
                }
            }

            @Override
            public void onApiNotSuccess(ErrorModel model, int errorCode) {
                if (view == null) return;
                view.setIdAvailable(false);
                idAvailable = false;
            }
        });
    }

    @Override
    public void end() {
        // Clearing these references is what every callback's null check depends on.
        activity = null;
        view = null;
    }

    @Override
    public void init() {
        view.initViews();
    }

    @Override
    public void onNext() {
        // The name is searched again first, and the ID is checked only if that search succeeds, so
        // both are fresh when the next screen opens.
        Api.CHANNEL_SERVICE.postSearchChannelName(view.getChannelNameString()).enqueue(new ApiListener<NameSearchResultModel>() {

            @Override
            public void onApiSuccess(final NameSearchResultModel model) {
                if (view == null) return;
                Api.CHANNEL_SERVICE.getStoryIdCheck(view.getChannelIdString()).enqueue(new ApiListener<GeneralValidationCheckResult>() {
                    @Override
                    public void onApiSuccess(GeneralValidationCheckResult result) {
                        if (view == null) return;
                        if (result.getStatus() == 0) {
                            // The current name, ID and status message are passed as extras. The
                            // sub-info screen returns its result under `REQUEST_SUB_INFO`.
                            Intent intent = CreateChannelSubInfoActivity.getIntent(activity, view.getChannelNameString(), view.getChannelIdString(), view.getStatusMessageString());
                            ActivityUtils.startActivityForResult(activity, intent, CreateChannelActivity.REQUEST_SUB_INFO, "activity_transition_common");
                        } else {
                            // A rejected ID shows the server message, disables next and clears the
                            // ID flag, so the user must change the ID and pass a new check.
                            view.showErrorDialog(result.message);
                            view.setNextButtonEnabled(false);
                            view.setIdAvailable(false);
                            idAvailable = false;
                        }
                    }

                    @Override
                    public void onApiNotSuccess(ErrorModel model, int errorCode) {
                        if (view == null) return;
                        view.showErrorDialog(model.getMessage());
                        view.setNextButtonEnabled(false);
                        view.setIdAvailable(false);
                        idAvailable = false;
                    }
                });
            }

            @Override
            public void onApiNotSuccess(ErrorModel model, int errorCode) {
                if (view == null) return;
                // A failed name search disables next and clears the name flag in the same way as a
                // rejected ID.
                view.showErrorDialog(model.getMessage());
                view.setNextButtonEnabled(false);
                view.setNameAvailable(false);
                nameAvailable = false;
            }
        });
    }

    @Override
    public void searchChannelName(String name) {

        Api.CHANNEL_SERVICE.postSearchChannelName(name).enqueue(new ApiListener<NameSearchResultModel>() {

            @Override
            public void onApiSuccess(final NameSearchResultModel model) {
                if (view == null) return;
                // Any successful search response counts as the name being available, whatever the
                // model holds.
                view.setNameAvailable(true);
                nameAvailable = true;
                checkFieldStatus();
            }

            @Override
            public void onApiNotSuccess(ErrorModel model, int errorCode) {
                if (view == null) return;
                view.setNameAvailable(false);
                nameAvailable = false;
            }
        });
    }
}
