/*
 * Draws one dot per real page of a pager whose adapter is a CircularPagerAdapter and fills the
 * current page's dot. It passes each page-change event from that pager on to an optional outside
 * listener. setViewPager registers this view as the pager's listener, onPageSelected stores the
 * position and redraws, and onDraw folds that position onto the real pages. Any other adapter
 * type, or one page or none, draws nothing.
 */
package com.kakao.emoticon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per real page of a CircularViewPager, the current one filled. Page changes
 * are passed on to the listener set with setOnPageChangeListener.
 */
public class LoopCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentItem;

    public LoopCirclePageIndicator(Context context) {
        this(context, null);
    }

    public LoopCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3dp radius in pixels; the dot spacing and the view height are both derived from it.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooking from the previous pager first means that pager's page changes no longer move
        // these dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        if (viewPager != null) {
            // When the position changes, the pager also calls onPageSelected, which sets
            // currentItem again and tells the listener.
            viewPager.setCurrentItem(item);
        }
        invalidate();
    }

    private int getRealCount() {
        if (viewPager == null || !(viewPager.getAdapter() instanceof CircularPagerAdapter)) {
            return 0;
        }
        return ((CircularPagerAdapter) viewPager.getAdapter()).getActualCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for twice a dot's diameter plus padding: at density 2 the radius is 6px, so the
        // content height is 24px.
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getRealCount();
        if (count <= 1) {
            return;
        }
        float gap = radius * 4;
        // Centres the row, with dots 4 radii apart; 5 dots of radius 6 span 96px between the outer
        // centres, so in 300px the first sits at 102.
        float x = (getWidth() - gap * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A looping pager's position can pass the real count, and modulo folds it back;
            // position 7 with 5 real pages fills dot 2.
            paint.setColor(i == currentItem % count ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + gap * i, y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
