/*
 * Frame layout that forces one side from the other times a ratio. In VERTICAL, the default, height
 * = width * ratio; otherwise width = height * ratio. Both the orientation and the ratio can come
 * from XML attributes, and setRatio changes the ratio at runtime.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kakao.channel.R;

public class AspectRatioFrameLayout extends FrameLayout {

    private float ratio = 1.0f;
    private int orientation = VERTICAL;

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads the platform android:orientation attribute, getting -1 when it is absent so
            // the VERTICAL default stays.
            int[] attributes = new int[] {
                    android.R.attr.orientation
            };
            TypedArray orientationArray = getContext().obtainStyledAttributes(attrs, attributes);
            int orientationValue = orientationArray.getInt(0, -1);
            orientationArray.recycle();
            // Any value of 0 or more is accepted; onMeasure tests only for VERTICAL, so every
            // other value acts as HORIZONTAL.
            if (orientationValue >= HORIZONTAL) {
                setOrientation(orientationValue);
            }

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioView);
            // First attribute of the AspectRatioView styleable, defaulting to 1.0, a square.
            ratio = ta.getFloat(0, 1.0f);
            ta.recycle();
        }
    }

    public void setOrientation(int orientation) {
        // Doesn't request layout, so the change takes effect on the next measure pass.
        this.orientation = orientation;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (orientation == VERTICAL) {
            // Example: width 400 with ratio 0.5 gives an exact height of 200; any fraction is
            // truncated.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize * ratio),
                    MeasureSpec.EXACTLY);
        } else {
            // The width spec is replaced with an exact size, so the parent's width limit is not
            // applied.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize * ratio),
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
