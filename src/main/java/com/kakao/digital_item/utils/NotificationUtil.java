/*
 * Shows a toast using the application context from StoreManager, with the short duration as the
 * default; if that context is null, nothing is shown and no error is raised.
 */
package com.kakao.digital_item.utils;

import android.content.Context;
import android.widget.Toast;

import com.kakao.digital_item.StoreManager;

public final class NotificationUtil {
    public static void showToastMessage(final String message) {
        showToastMessage(message, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(final String message, final int duration) {
        final Context context = StoreManager.getInstance().getApplicationContext();
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }
}
