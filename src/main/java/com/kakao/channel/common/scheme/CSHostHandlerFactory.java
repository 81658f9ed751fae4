/*
 * Opens CSWebViewActivity with the last path segment of the URI as its key, using the common
 * transition.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.home.CSWebViewActivity;
import com.kakao.channel.util.ActivityUtils;

public class CSHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new CSHostHandler(activity);
    }

    public static class CSHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public CSHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            // For /faq the key is faq; a URI with no path segments yields null, which is passed to
            // getIntent as is.
            String lastKey = uri.getLastPathSegment();
            ActivityUtils.startActivity(activity, CSWebViewActivity.getIntent(activity, lastKey), "activity_transition_common");
        }
    }
}
