package com.kakao.story.video.internal.util;

import android.util.Log;

/**
 * The engine's log. i and e are the per-frame traces, written only while VERBOSE is set; logI,
 * logE and logD are always written.
 */
public class SmartLog {
    public static boolean VERBOSE = false;

    public static void i(String tag, String msg) {
        if (VERBOSE) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (VERBOSE) {
            Log.e(tag, msg);
        }
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
