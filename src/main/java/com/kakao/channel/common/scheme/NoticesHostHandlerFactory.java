/*
 * Opens NoticeActivity with the original URI set as its data, after telling AppInitialDataManager
 * to consume its last-notice timestamp.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.home.NoticeActivity;
import com.kakao.channel.home.init.AppInitialDataManager;
import com.kakao.channel.util.ActivityUtils;

public class NoticesHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new NoticesHostHandler(activity);
    }

    public static class NoticesHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public NoticesHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            // The consume call runs before the screen starts, on every link to this host, whatever
            // the URI contains.
            AppInitialDataManager.getInstance().consumeLastNoticeCreatedAt();
            ActivityUtils.startActivity(activity, NoticeActivity.getIntent(activity).setData(uri), "activity_transition_common");
        }
    }
}
