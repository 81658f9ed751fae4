package com.kakao.channel.common.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A LinearLayout styled from a theme attribute, which may give it dividers between children.
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
