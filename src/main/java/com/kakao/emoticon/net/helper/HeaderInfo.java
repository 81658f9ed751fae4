package com.kakao.emoticon.net.helper;

import android.os.Build;

import com.kakao.emoticon.constant.Config;

import java.util.Locale;

/**
 * The "EA" header: which emoticon library version on which platform sends the request.
 */
public class HeaderInfo {
    private static String eaHeader;

    public static synchronized void initialize() {
        eaHeader = String.format(Locale.US, "emoticon_sdk/%s os/android-%d", Config.SDK_VERSION, Build.VERSION.SDK_INT);
    }

    public static String getEAHeader() {
        return eaHeader;
    }
}
