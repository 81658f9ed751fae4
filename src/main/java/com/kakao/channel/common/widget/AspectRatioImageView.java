/*
 * Measures as a normal image view, then, if a positive ratio is set, replaces the height with the
 * width divided by the ratio.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width at a set ratio (width / height).
 */
public class AspectRatioImageView extends AppCompatImageView {
    /**
     * Zero, the default, or a negative value leaves the measuring to the superclass.
     */
    private float aspectRatio;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            // A ratio of 1.5 at width 900 gives height 600. The height spec is ignored.
            setMeasuredDimension(width, (int) (width / aspectRatio));
        }
    }
}
