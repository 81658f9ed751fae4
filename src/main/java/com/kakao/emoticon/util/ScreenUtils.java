/*
 * Reads metrics from Resources.getSystem() on every call, so the values follow the system
 * configuration, not any one activity's.
 */
package com.kakao.emoticon.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's width, density and orientation, read from the system's current configuration.
 */
public enum ScreenUtils {
    INSTANCE;

    private DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public int getWidth() {
        return metrics().widthPixels;
    }

    public int dp2px(int dp) {
        // For example, 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
        return Math.round(dp * metrics().density);
    }

    public boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
