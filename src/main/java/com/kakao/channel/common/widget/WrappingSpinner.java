/*
 * Shrinks a spinner's width to fit its selected item: after the normal measure, the width becomes
 * the smaller of the measured width and the selected item's natural width plus the background's
 * horizontal padding.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

public class WrappingSpinner extends AppCompatSpinner {
    /**
     * Reused by measureContentWidth to read the background padding without allocating on each
     * measure pass.
     */
    private Rect tempRect = new Rect();

    public WrappingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int measureContentWidth(SpinnerAdapter adapter, Drawable background) {
        if (adapter == null) {
            return 0;
        }

        int width = 0;
        View itemView = null;
        // UNSPECIFIED specs let the item view report its natural width with no limit.
        final int widthMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int start = this.getSelectedItemPosition();
        adapter.getItemViewType(start);
        itemView = adapter.getView(start, null, this);
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemView.measure(widthMeasureSpec, heightMeasureSpec);
        width = itemView.getMeasuredWidth();

        if (background != null) {
            background.getPadding(tempRect);
            width += tempRect.left + tempRect.right;
        }

        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int position = getSelectedItemPosition();

        if (position != -1) {
            // Example: super measures 300px, the item is 120px and the padding is 10 left and 10
            // right, so the width becomes 140; a 400px item stays at 300. With no selection (-1)
            // the measured size is left as is.
            setMeasuredDimension(Math.min(getMeasuredWidth(), measureContentWidth(getAdapter(), getBackground())), getMeasuredHeight());
        }
    }
}
