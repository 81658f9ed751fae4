/*
 * Shows a horizontal row of page dots, one ImageView per item, and marks the current page by which
 * child is selected. XML attributes set the dot drawable and spacing once at construction;
 * setTotalCount rebuilds the dots, and the index methods walk the first count children.
 */
package com.kakao.channel.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.base.util.MetricsUtils;
import com.kakao.channel.R;

public class ViewPagerDotIndicator extends LinearLayout {
	/**
	 * Number of dots built by the last setTotalCount; 0 until then, so both index methods do
	 * nothing before it.
	 */
	private int count;
	private int viewPagerIndicator = R.drawable.select_pager_indicator;
	private int itemRightMargin;

	public ViewPagerDotIndicator(Context context) {
		super(context);
		init(null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ViewPagerDotIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public ViewPagerDotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerDotIndicator);
            try {
                // Index 1 of the styleable holds the dot drawable and index 0 the spacing, falling
                // back to the default drawable and 6dp.
                viewPagerIndicator = ta.getResourceId(1, R.drawable.select_pager_indicator);
                itemRightMargin = ta.getDimensionPixelSize(0, MetricsUtils.dipToPixel(6));
            } finally {
                ta.recycle();
            }
        } else {
            itemRightMargin = MetricsUtils.dipToPixel(6);
        }

        setOrientation(HORIZONTAL);
		setFocusable(false);
		setClickable(false);
	}

	/**
	 * Returns the first selected dot, or 0 when none is selected, for example after
	 * setCurrentIndex(-1).
	 */
	public int getCurrentIndex() {
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.isSelected()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * An index outside 0..count-1 leaves every dot unselected.
	 */
	public void setCurrentIndex(int index) {
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.setSelected(i == index);
		}
	}

	public void setTotalCount(int itemcount) {
		// The same count keeps the existing dots and their selection; any other count rebuilds
		// them all and selects dot 0.
		if (this.count == itemcount) {
			return;
		}
		this.count = itemcount;
		removeAllViews();
		for (int i = 0; i < itemcount; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(viewPagerIndicator);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Only gaps get a margin: with 3 items, dots 0 and 1 get itemRightMargin and dot 2
			// gets none.
			if (i != itemcount-1) {
				lp.rightMargin = itemRightMargin;
			}
			addView(iv, lp);
		}
		setCurrentIndex(0);
		requestLayout();
	}
}
