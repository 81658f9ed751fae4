/*
 * Turns flings into four direction callbacks for subclasses. The velocity on the dominant axis
 * must exceed 500 dp converted to pixels. Horizontal flings are claimed by returning true, while
 * vertical ones still return the superclass result.
 */
package com.kakao.channel.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.kakao.base.util.ViewUtils;

public abstract class SwipeGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

    private int swipePixelDistance;

    public SwipeGestureDetectorListener(Context context) {
        super();
        // Compared with fling velocities in pixels per second; at density 2, for example, the
        // threshold is 1000.
        swipePixelDistance = ViewUtils.dipToPixel(context, 500.0F);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A negative x velocity means leftward and a negative y velocity upward, since screen y
        // grows downward.
        if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > swipePixelDistance) {
            if (velocityX < 0) {
                onLeftSwipe();
            } else {
                onRightSwipe();
            }
            return true;
        } else if (Math.abs(velocityY) > swipePixelDistance) {
            if (velocityY < 0) {
                onUpSwipe();
            } else {
                onDownSwipe();
            }
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    public abstract void onDownSwipe();

    public abstract void onLeftSwipe();

    public abstract void onRightSwipe();

    public abstract void onUpSwipe();
}
