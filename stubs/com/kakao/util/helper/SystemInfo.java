/*
 * Stand-in for the Kakao SDK's util module (com.kakao.util.helper), which no registry serves:
 * written from this project's callers only.
 */
package com.kakao.util.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * The "KA" header that describes this device and app to Kakao's servers, built once by
 * initialize().
 */
public class SystemInfo {
    private static String kaHeader;

    public static synchronized void initialize(Context context) {
        if (kaHeader != null) {
            return;
        }
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        Locale locale = Locale.getDefault();
        kaHeader = String.format(Locale.US, "os/android-%d lang/%s-%s device/%s origin/%s app_ver/%s",
                Build.VERSION.SDK_INT, locale.getLanguage(), locale.getCountry(),
                Build.MODEL.replaceAll("\\s", "-"), context.getPackageName(), appVersion);
    }

    public static String getKAHeader() {
        return kaHeader;
    }
}
