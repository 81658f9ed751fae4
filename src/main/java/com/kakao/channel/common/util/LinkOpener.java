/*
 * Classifies URLs and opens them: http and https links go to an in-app web view, any URL can be
 * handed to an external viewer, and YouTube links are recognised by host and reduced to a video
 * id.
 */
package com.kakao.channel.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.ui.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkOpener {
    /**
     * Youtube 관련 데이터
     */
    private static final String YOUTUBE_WEB_HOST = "www.youtube.com";
    private static final String YOUTUBE_SHORT_WEB_HOST = "youtu.be";

    private LinkOpener() {
    }

    public static boolean isUrlForBrowser(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * Needs both a YouTube host match and an id that parseYouTubeLink can extract.
     */
    public static boolean isYouTubeLink(Context context, String url) {
        return isYouTubeLinkable(url) && parseYouTubeLink(url) != null;
    }

    /**
     * find() looks for the host anywhere in the text, ignoring case, so a link inside longer text
     * still matches.
     */
    public static boolean isYouTubeLinkable(String url) {
        Pattern pattern = Pattern.compile("\\b(http|https):\\/\\/(" + YOUTUBE_WEB_HOST + "|" + YOUTUBE_SHORT_WEB_HOST + ")[\\S]*\\b", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher m = pattern.matcher(url);

        return m.find();
    }

    /**
     * Returns false without starting anything when no activity can handle the view intent. The
     * browser application-id extra carries this app's package, which browsers use to reuse one
     * window per calling app.
     */
    public static boolean open(Context context, String pUrl) {
        boolean res = false;
        if (!IntentUtils.isIntentAvailable(context, IntentUtils.getAndroidViewIntent(pUrl)))
            return false;
        Intent intent = IntentUtils.getAndroidViewIntent(pUrl);
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        if (intent != null) {
            Map<String, String> params = new HashMap<>();
            params.put(StringKeySet.url, pUrl);
            context.startActivity(intent);
            res = true;
        }
        return res;
    }

    public static boolean openFromActivity(Context context, String pUrl) {
        // Zero-width and non-breaking spaces are stripped before the http/https check.
        if (pUrl != null) pUrl = pUrl.trim().replaceAll("\u200b", "").replaceAll("\\xA0", "");
        if (!isUrlForBrowser(pUrl)) {
            return false;
        }
        // Opens the page inside the app rather than in an external browser.
        Intent intent = WebViewActivity.getIntent(context, pUrl);
        context.startActivity(intent);
        return true;
    }

    public static String parseYouTubeLink(String url) {
        Uri uri = Uri.parse(url);

        // Short-host links carry the id in the path; otherwise null when the URL has no v parameter.
        String v = uri.getQueryParameter("v");
        if (v == null && YOUTUBE_SHORT_WEB_HOST.equalsIgnoreCase(uri.getHost())) {
            return uri.getLastPathSegment();
        }
        return v;
    }

    public interface URLRedirectInfo {
        public String getActivityShortId();
        public long getCommentId();
    }
}
