/*
 * Pager whose swiping is gated by one flag that both touch handlers check.
 */
package com.kakao.channel.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.kakao.channel.common.widget.SafeViewPager;

/**
 * The pager of a tabbed screen; swiping between its pages can be turned off.
 */
public class ParentViewPager extends SafeViewPager {
    private boolean swipeable = true;

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, this returns false without running the pager's own logic. Touches then
        // go on to the page's children and no drag starts. A change of the flag applies from the
        // next touch event.
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }
}
