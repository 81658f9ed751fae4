package com.kakao.channel.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScrapUtils {
    public static final String HTTP_PREFIX = "http://";

    /**
     * A match runs up to the next whitespace, so punctuation directly after the address stays in
     * it.
     */
    private static final String URL_REGEX =
            "(?:https?\\:\\/\\/|www\\.)" + // "http://" or "https://" or "www."
            "(?:[-a-z0-9]+\\.)*" +  // subdomains
            "[-a-z0-9]+" +  // domain name or ipv4 address
        "[^\\s]*"; // everything except blank
    public static final Pattern WEB_URI_PATTERN = Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE);

    public static String extractScrapUrl(String msg, int[] outPosition) {
        if (!hasScrapUrl(msg)) {
            return null;
        }

        Matcher urlMatcher = WEB_URI_PATTERN.matcher(msg);
        urlMatcher.find();
        String url = urlMatcher.group();
        if (!url.startsWith("http")) {
            url = HTTP_PREFIX + url;
        }

        if (outPosition != null && outPosition.length == 2) {
            outPosition[0] = urlMatcher.start();
            outPosition[1] = urlMatcher.end();
        }
        return url;
    }

    public static String getUrlFromClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // A missing clip or an item without text becomes an empty string, which extractScrapUrl
        // turns into null.
        CharSequence clipString = clip != null ? clip.getItemAt(0).getText() : null;
        clipString = TextUtils.isEmpty(clipString) ? "" : clipString.toString();
        return ScrapUtils.extractScrapUrl(clipString.toString(), null);
    }

    public static boolean hasScrapUrl(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }

        Matcher urlMatcher = WEB_URI_PATTERN.matcher(msg);
        return urlMatcher.find() && !TextUtils.isEmpty(urlMatcher.group());
    }
}
