/*
 * Logs the user out in steps: shows a waiting dialog, sends the logout request through
 * Api.CHANNEL_SERVICE, and once the listener reports a result clears local session state and
 * restarts the app from its launch activity.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplicationHelper;
import com.kakao.channel.util.ActivityUtils;

public class LogoutHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new LogoutHostHandler(activity);
    }

    public static class LogoutHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public LogoutHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            // The dialog reference is kept so the callback can dismiss it before the screen is
            // left.
            final Dialog dialog = new DialogHelper(activity).showWaitingDialog();
            Api.CHANNEL_SERVICE.logout()
                    .enqueue(new ApiListener<Void>() {
                        @Override
                        public void afterApiResult() {
                            dialog.dismiss();
                            GlobalApplicationHelper.getInstance().logout();
                            // NEW_TASK with CLEAR_TASK starts the launch activity as the root of a
                            // fresh task and removes the old back stack; finishing this activity
                            // afterward closes the screen that started the logout.
                            final Intent intent = activity.getPackageManager()
                                    .getLaunchIntentForPackage(ApplicationHelper.getInstance().getPackageName())
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ActivityUtils.startActivity(activity, intent, "activity_transition_logout");
                            activity.finish();
                        }

                        @Override
                        public void onApiSuccess(Void aVoid) {
                        }
                    });
        }
    }
}
