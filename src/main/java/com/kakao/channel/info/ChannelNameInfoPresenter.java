/*
 * Drives the channel name change. onNext refuses while a change is still pending. Otherwise
 * validateChannelName checks the typed name locally and asks the service whether the name raises a
 * warning, then either shows that warning or goes straight to forceChangeName, which submits the
 * change. The view's progress indicator wraps each request, and every callback either skips its
 * work once end() has cleared the view or catches exceptions around it.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.text.TextUtils;

import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.NormalApiResultModel;
import com.kakao.channel.common.model.ErrorModel;

public class ChannelNameInfoPresenter implements ChannelNameInfoContract.Presenter {
    Activity activity;
    ChannelNameInfoContract.View view;
    long channelId;
    String channelName;
    boolean nameChangeWaiting;

    public ChannelNameInfoPresenter(Activity activity, String channelName, long channelId, boolean isNameChangeWaiting, ChannelNameInfoContract.View view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        this.channelId = channelId;
        this.channelName = channelName;
        this.nameChangeWaiting = isNameChangeWaiting;
    }

    private void validateChannelName() {
        String name = view.getName();
        // An empty name, or one equal to the stored name, sends nothing and only shows a toast.
        // channelName must be non-null here.
        if (TextUtils.isEmpty(name) || channelName.equals(name)) {
            view.showChannelNameRequestToast();
            return;
        }

        view.hideSoftInput();
        view.progress();
        Api.CHANNEL_SERVICE.postSearchChannelName(view.getName()).enqueue(new ApiListener<NameSearchResultModel>() {
            @Override
            public void onApiSuccess(NameSearchResultModel result) {
                if (view == null) {
                    return;
                }
                // A non-empty warning goes to a dialog whose confirmation calls forceChangeName;
                // without a warning the change is submitted immediately.
                if (!TextUtils.isEmpty(result.getWarningMessage())) {
                    view.showNameChangeWarningDialog(result.getWarningMessage());
                } else {
                    forceChangeName();
                }
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                try {
                    view.showErrorDialog(errorModel.getMessage());
                } catch (Exception ignore) {
                }
            }

            @Override
            public void afterApiResult() {
                // Hides the progress indicator only if the view is still attached.
                super.afterApiResult();
                if (view != null) {
                    view.cancelProgress();
                }
            }
        });
    }

    @Override
    public void end() {
        activity = null;
        view = null;
    }

    @Override
    public void forceChangeName() {
        view.progress();

        // Sends the field's current text, read again at call time, for the stored channel id.
        Api.CHANNEL_SERVICE.postSettingsChangeChannelName(channelId, view.getName()).enqueue(new ApiListener<NormalApiResultModel>() {
            @Override
            public void onApiSuccess(NormalApiResultModel result) {
                if (view == null || activity == null) {
                    return;
                }
                // A null, missing or whitespace-only server message falls back to the default
                // success string, e.g. "  " trims to empty and is replaced.
                String message = result != null && result.getMessage() != null && !"".equals(result.getMessage().trim()) ? result.getMessage() : activity.getResources().getString(R.string.message_name_change_success);
                // The view's showDialog finishes the Activity when confirmed.
                view.showDialog(message);
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                try {
                    view.showErrorDialog(errorModel.getMessage());
                } catch (Exception ignore) {
                }
            }

            @Override
            public void afterApiResult() {
                if (view != null) {
                    view.cancelProgress();
                }
            }
        });
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public boolean getNameChangeWaiting() {
        return nameChangeWaiting;
    }

    @Override
    public void init() {
        view.initViews(channelName, nameChangeWaiting);
    }

    @Override
    public void onNext() {
        // While a previous change is under review, nothing is sent and a toast is shown.
        if (nameChangeWaiting) {
            view.showExaminingToast();
            return;
        }
        validateChannelName();
    }
}
