/*
 * Reports keyboard visibility from layout size: every measure pass compares the proposed height
 * with the largest height offered so far. Any proposed height below that maximum counts as the
 * keyboard showing.
 */
package com.kakao.channel.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Detect keyboard show/hide by the size of the layout.
 */
public class KeyBoardSensitiveRelativeLayout extends RelativeLayout {

    /**
     * Largest proposed height seen so far; it starts at 0 and only ever grows.
     */
    private int initialHeight;
    private OnKeyboardShowHideListener listener;

    public KeyBoardSensitiveRelativeLayout(Context context, AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);

    }

    public KeyBoardSensitiveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public KeyBoardSensitiveRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Height from the previous layout, which is 0 before the first one, so the first measure
        // at full height reports hidden. Shrinking from 1800 to 1000 then reports shown, and
        // returning to 1800 reports hidden.
        final int actualHeight = getHeight();

        if (proposedHeight > initialHeight) {
            initialHeight = proposedHeight;
        }

        // No callback when the proposed height equals the current height. Otherwise a proposed
        // height below the maximum counts as shown.
        if (actualHeight != proposedHeight) {
            if (listener != null) {
                if (proposedHeight != initialHeight) {
                    // Keyboard is shown
                    listener.onKeyboardShowHide(true);
                } else {
                    // Keyboard is hidden
                    listener.onKeyboardShowHide(false);
                }
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Read on every measure pass; while it is null, no callbacks fire.
     */
    public void setKeyboardListener(OnKeyboardShowHideListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardShowHideListener {
        void onKeyboardShowHide(boolean isShowing);
    }

}
