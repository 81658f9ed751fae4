package com.kakao.emoticon.ui;

import android.content.Context;

import com.kakao.emoticon.util.ScreenUtils;

/**
 * The height of the keyboard's content pager: the one last measured, or a third of the screen
 * width plus 120dp before any was.
 */
public class DefaultViewSizeProvider {
    private static int measuredPagerHeight;

    public static int getPagerHeight(Context context) {
        if (measuredPagerHeight > 0) {
            return measuredPagerHeight;
        }
        return ScreenUtils.INSTANCE.getWidth() / 3 + ScreenUtils.INSTANCE.dp2px(120);
    }

    public static void setMeasuredPagerHeight(int height) {
        measuredPagerHeight = height;
    }
}
