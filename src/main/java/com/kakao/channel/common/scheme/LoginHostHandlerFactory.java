/*
 * Handles login links only inside HomeActivity: build returns null for any other activity, which
 * SchemeHandler.invoke treats as nothing to do. The handler forwards the whole URI to
 * HomeActivity.goChannelOrLogin, the same call the channels host uses inside HomeActivity.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.HomeActivity;

public class LoginHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        if (activity instanceof HomeActivity) {
            return new LoginHostHandler(activity);
        } else {
            return null;
        }
    }

    public static class LoginHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public LoginHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).goChannelOrLogin(uri);
            }
        }
    }
}
