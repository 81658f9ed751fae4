/*
 * Measures as a square whose side is the smaller of the two offered sizes, and keeps each
 * dimension's measure mode.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoSquaredFrameLayout extends FrameLayout {

    public VideoSquaredFrameLayout(Context context) {
        super(context);
    }

    public VideoSquaredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSquaredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        // Example: width 1080 EXACTLY and height 1920 AT_MOST both become 1080. An UNSPECIFIED
        // side offered as 0 makes the square 0 by 0.
        int minVal = Math.min(width, height);

        // FrameLayout then measures its children within this square spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec(minVal, wMode),
                MeasureSpec.makeMeasureSpec(minVal, hMode));
    }
}
