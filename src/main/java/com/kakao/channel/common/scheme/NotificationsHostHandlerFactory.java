/*
 * Opens NotificationCenterActivity for any URI on this host, ignoring the URI itself.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.notification.NotificationCenterActivity;

public class NotificationsHostHandlerFactory implements SchemeHandler.HostHandlerFactory {

    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new NotificationsHostHandler(activity);
    }

    public static class NotificationsHostHandler implements SchemeHandler.HostHandler {

        Activity activity;

        public NotificationsHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            // This calls the activity's own startActivity rather than ActivityUtils, so no
            // transition name is passed.
            activity.startActivity(NotificationCenterActivity.getIntent(activity));

        }
    }
}
