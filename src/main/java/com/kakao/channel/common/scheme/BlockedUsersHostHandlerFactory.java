/*
 * Opens the followers screen on its blocked-users tab for a channel id taken from the URI path.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.followers.FollowersFragmentActivity;
import com.kakao.channel.util.ActivityUtils;

import java.util.List;

public class BlockedUsersHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new BlockedUsersHostHandler(activity);
    }

    public static class BlockedUsersHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public BlockedUsersHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            List<String> paths = uri.getPathSegments();
            try {
                long channelId;
                // Only a path of exactly one segment is accepted, for example /42 gives channelId
                // 42; zero or several segments open nothing.
                if (paths.size() == 1) {
                    // A segment that is not a valid long throws NumberFormatException, which is
                    // caught below, so the link is silently ignored.
                    channelId = Long.parseLong(paths.get(0));
                    ActivityUtils.startActivity(activity, FollowersFragmentActivity.getIntent(channelId, activity, FollowersFragmentActivity.TabItem.BLOCKED.INDEX), "activity_transition_common");
                }
            } catch (NumberFormatException ignored) {
                //channelId가 long type 형태로 넘어오지 않을 경우
            }
        }
    }
}
