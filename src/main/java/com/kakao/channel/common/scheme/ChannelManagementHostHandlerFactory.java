/*
 * Opens ChannelManagementActivity for any URI on this host; the URI itself, including any path or
 * query, is ignored.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.info.management.ChannelManagementActivity;
import com.kakao.channel.util.ActivityUtils;

public class ChannelManagementHostHandlerFactory implements SchemeHandler.HostHandlerFactory {

    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new ChannelManagementHostHandler(activity);
    }

    public static class ChannelManagementHostHandler implements SchemeHandler.HostHandler {

        Activity activity;

        public ChannelManagementHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            // getIntent receives only the activity, so nothing from the link reaches the new
            // screen.
            ActivityUtils.startActivity(activity, ChannelManagementActivity.getIntent(activity), "activity_transition_common");
        }
    }
}
