/*
 * Opens an in-app web view only for links whose url query parameter points at one fixed web host.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.ui.activity.WebViewActivity;
import com.kakao.channel.util.ActivityUtils;

import java.util.regex.Pattern;

public class WebLinkHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    /**
     * Case-insensitive, it accepts http or https followed by exactly that host, then either
     * nothing or a path starting with a slash; a subdomain, a port or a query without a path
     * fails.
     */
    private static Pattern KAKAO_WEB_URL_PATTERN = Pattern.compile("^\\b(http|https):\\/\\/kakao\\.com(\\/.*)?$", Pattern.CASE_INSENSITIVE);

    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new WebLinkHostHandler(activity);
    }

    private class WebLinkHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public WebLinkHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            String url = uri.getQueryParameter("url");
            // A missing url parameter gives null and is skipped before matching.
            if (url != null && KAKAO_WEB_URL_PATTERN.matcher(url).find()) {
                ActivityUtils.startActivity(activity, WebViewActivity.getIntent(activity, url), "activity_transition_common");
            }
        }
    }
}
