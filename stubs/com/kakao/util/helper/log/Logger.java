/*
 * Stand-in for the Kakao SDK's util module (com.kakao.util.helper), which no registry serves:
 * written from this project's callers only.
 */
package com.kakao.util.helper.log;

import android.util.Log;

/**
 * The SDK's log, written to the platform log under one tag.
 */
public class Logger {
    private static final String TAG = "KakaoSDK";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, Log.getStackTraceString(throwable));
    }
}
