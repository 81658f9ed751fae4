/*
 * Opens SettingActivity; from HomeActivity it is started for a result with request code 100, from
 * any other activity as a plain launch.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.setting.SettingActivity;
import com.kakao.channel.util.ActivityUtils;

public class SettingHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new SettingHostHandler(activity);
    }

    public static class SettingHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public SettingHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            // Only HomeActivity gets the result-based launch, so a result with code 100 comes back
            // to that screen; both paths use the common transition.
            if (activity instanceof HomeActivity) {
                ActivityUtils.startActivityForResult(activity, SettingActivity.getIntent(activity), 100, "activity_transition_common");
            } else {
                ActivityUtils.startActivity(activity, SettingActivity.getIntent(activity), "activity_transition_common");
            }
        }
    }
}
