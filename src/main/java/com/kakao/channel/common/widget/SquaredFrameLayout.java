package com.kakao.channel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * width와 height를 헤더에 명시하지 않아도, width가 결정되면 height를 width와 동일하게 하여, 정방형 frame을 구성할 수 있다.
 */
public class SquaredFrameLayout extends FrameLayout {

    public SquaredFrameLayout(Context context) {
        super(context);
    }

    public SquaredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures with the width spec for both dimensions, so the height equals the width without
     * being set in the layout.
     */
    @Override protected void onMeasure(int contentWidth, int contentHeight) {
        super.onMeasure(contentWidth, contentWidth);
    }

}
