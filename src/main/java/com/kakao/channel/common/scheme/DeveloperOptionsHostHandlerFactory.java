/*
 * Opens DebugSettingActivity with the common transition for any URI on this host, ignoring the
 * URI. The factory class is package-private, so only code in this package, such as SchemeHandler's
 * registry, can create it.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.develop.DebugSettingActivity;
import com.kakao.channel.util.ActivityUtils;

class DeveloperOptionsHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new DeveloperOptionsHostHandler(activity);
    }

    public static class DeveloperOptionsHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public DeveloperOptionsHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            ActivityUtils.startActivity(activity, DebugSettingActivity.getIntent(activity), "activity_transition_common");
        }
    }
}
