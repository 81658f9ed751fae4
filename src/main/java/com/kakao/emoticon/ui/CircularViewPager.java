/*
 * A ViewPager that accepts only a CircularPagerAdapter and maps item indices onto its 200 virtual
 * pages. setCurrentItem adds an offset near the middle, so the user can swipe far in either
 * direction before reaching an end.
 */
package com.kakao.emoticon.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CircularViewPager extends ViewPager {
    /**
     * Last virtual page, one below the adapter's 200; BOUNDARY is the midpoint for the start
     * offset.
     */
    static final int LAST_INDEX = 199;
    static final int BOUNDARY = 100;

    public CircularViewPager(Context context) {
        super(context);
    }

    public CircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageSelected(int position) {
        // On the first or last virtual page, reselecting through setCurrentItem jumps back to the
        // middle band without animation.
        if ((position == 0 || position == LAST_INDEX) && getAdapter() != null) {
            setCurrentItem(position, false);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter != null && adapter instanceof CircularPagerAdapter) {
            super.setAdapter(adapter);
        } else {
            throw new IllegalStateException("PagerAdapter is not a instance of CircularPagerAdapter.");
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // The cast holds because setAdapter rejects any other adapter type; with no items nothing
        // moves.
        int count = ((CircularPagerAdapter) getAdapter()).getActualCount();
        if (count == 0) {
            return;
        }
        // E.g. 3 items: offset is 100 - 1 = 99, so item 4 goes to virtual page 99 + 1 = 100, which
        // shows item 100 % 3 = 1.
        super.setCurrentItem(getLeftOffset() + item % count);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = ((CircularPagerAdapter) getAdapter()).getActualCount();
        if (count == 0) {
            return;
        }
        super.setCurrentItem(getLeftOffset() + item % count, smoothScroll);
    }

    // Start near the middle, at a multiple of the item count, so paging works in both directions.
    private int getLeftOffset() {
        int count = ((CircularPagerAdapter) getAdapter()).getActualCount();
        if (count == 0) {
            return 0;
        }
        return BOUNDARY - (BOUNDARY % count);
    }
}
