/*
 * Reports whether the app currently holds a given runtime permission, checked against the global
 * application context rather than an activity.
 */
package com.kakao.channel.util;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.kakao.channel.common.application.GlobalApplication;

public class PermissionUtil {
    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(GlobalApplication.getGlobalApplicationContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
