/*
 * Routes channel links by launching activity. Inside HomeActivity the whole URI goes to
 * goChannelOrLogin. Elsewhere ChannelsHostHandler reads the path, first segment as channel id and
 * second as target, and either rewrites the link into an info or article URI on the app's scheme,
 * opens the scheduled-post list, or resends the original URI under NAVIGATE.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kakao.base.log.Logger;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.home.DelayedPostListActivity;
import com.kakao.channel.util.ActivityUtils;

import java.util.List;

public class ChannelsHostHandlerFactory implements SchemeHandler.HostHandlerFactory {

    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        if (activity instanceof HomeActivity) {
            return new ChannelsHostHandlerForHome(activity);
        } else {
            return new ChannelsHostHandler(activity);
        }
    }

    public static class ChannelsHostHandler implements SchemeHandler.HostHandler {

        Activity activity;

        public ChannelsHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            String action;
            Uri targetUri = uri;
            List<String> paths = uri.getPathSegments();
            // Two or more segments use the VIEW action; zero or one segment, such as /123, keeps
            // the original URI and sends it with the NAVIGATE action instead.
            if (paths != null && paths.size() > 1) {
                action = "com.kakao.channel.action.VIEW";
                if (paths.get(1).contentEquals("settings")) {
                    // For /123/settings the result is an info URI with channelId=123 and the
                    // notification-origin marker from StringKeySet.
                    targetUri = Uri.EMPTY.buildUpon()
                            .scheme(activity.getResources().getString(R.string.app_scheme))
                            .authority("info")
                            .appendQueryParameter("channelId", paths.get(0))
                            .appendQueryParameter(StringKeySet.from, StringKeySet.noti)
                            .build();
                } else if (paths.get(1).contentEquals("activities") && paths.size() > 2) {
                    // Needs a third segment: /123/activities/456 becomes an article URI with
                    // channelId=123 and articleId=456, while /123/activities alone falls to the
                    // last else and opens nothing.
                    targetUri = Uri.EMPTY.buildUpon()
                            .scheme(activity.getResources().getString(R.string.app_scheme))
                            .authority("article")
                            .appendQueryParameter("channelId", paths.get(0))
                            .appendQueryParameter("articleId", paths.get(2))
                            .appendQueryParameter(StringKeySet.from, StringKeySet.noti)
                            .build();
                } else if (paths.get(1).contentEquals("scheduled")) {
                    // /abc/scheduled fails to parse, is logged and leaves targetUri null; on
                    // success the early return keeps the intent below from also starting.
                    try {
                        long channelId = Long.parseLong(paths.get(0));
                        ActivityUtils.startActivity(activity, DelayedPostListActivity.getIntent(activity, channelId), "activity_transition_common");
                        return;
                    } catch (NumberFormatException e) {
                        Logger.e(e);
                    }
                    targetUri = null;
                } else {
                    targetUri = null;
                }
            } else {
                action = "com.kakao.channel.action.NAVIGATE";
            }

            // A null targetUri means the link was not recognized or failed to parse, and nothing
            // is started.
            if (targetUri != null) {
                ActivityUtils.startActivity(activity, new Intent(action, targetUri), "activity_transition_common");
            }
        }

    }

    private static class ChannelsHostHandlerForHome implements SchemeHandler.HostHandler {

        Activity activity;

        public ChannelsHostHandlerForHome(Activity activity) {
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
