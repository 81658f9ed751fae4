/*
 * Shows an adapter's views in one horizontal LinearLayout inside a scroll view, and rebuilds that
 * row whenever the adapter reports a change. Touch input sets the scroll state to TOUCH_SCROLL on
 * a move and to FLING when the finger lifts. The state becomes IDLE once scroll samples taken 50
 * ms apart are equal. The listener hears only actual changes of state.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of an adapter's views. Its right padding lets the last item scroll
 * further to the left, and it reports when scrolling starts and settles.
 */
public class HorizontalListView extends HorizontalScrollView {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_TOUCH_SCROLL,
            SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    /**
     * The time between scroll-position samples while waiting for scrolling to settle.
     */
    private static final int IDLE_CHECK_DELAY_MS = 50;

    private final LinearLayout row;
    private ListAdapter adapter;
    private OnScrollStateChangedListener onScrollStateChangedListener;
    /**
     * setScrollState ignores a state equal to this one, so repeated moves notify only once.
     */
    private OnScrollStateChangedListener.ScrollState scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
    /**
     * The scroll x at the last sample. The state turns IDLE when the next sample matches it.
     */
    private int lastCheckedX;

    /**
     * Both a change and an invalidation rebuild the whole row the same way.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // Example: lift at x 120, then x 180 after 50 ms, so it samples again. If x is still
            // 180 after another 50 ms, the state turns IDLE about 100 ms after the lift.
            if (getScrollX() == lastCheckedX) {
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
            } else {
                lastCheckedX = getScrollX();
                postDelayed(this, IDLE_CHECK_DELAY_MS);
            }
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Items may draw into the padding area while scrolling.
        setClipToPadding(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row's width wraps its content so it can grow wider than this view and scroll.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unregisters from the old adapter so its changes no longer rebuild this row. A null adapter
     * empties the row.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    private void fillRow() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child at the same index is passed as the view to reuse.
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View view = adapter.getView(i, old, row);
            // A child is swapped only when the adapter returns a different view. A reused view
            // stays where it is.
            if (view != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(view, i);
            }
        }
        // Removes the leftover children when the count has shrunk.
        while (row.getChildCount() > count) {
            row.removeViewAt(count);
        }
    }

    public int getCurrentX() {
        return getScrollX();
    }

    /**
     * The first item whose right edge is past the left edge of the view.
     */
    public int getFirstVisiblePosition() {
        int x = getScrollX();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getRight() > x) {
                return i;
            }
        }
        // If no child reaches past the scroll x, this returns the last index, or 0 when the row is
        // empty.
        return Math.max(0, row.getChildCount() - 1);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.onScrollStateChangedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The superclass scrolls first, and its result is returned unchanged.
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that never moved stays IDLE when it lifts.
                if (scrollState != OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {
                    setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                    lastCheckedX = getScrollX();
                    // Removes any pending check first so that only one sampling loop runs.
                    removeCallbacks(idleCheck);
                    postDelayed(idleCheck, IDLE_CHECK_DELAY_MS);
                }
                break;
        }
        return handled;
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (onScrollStateChangedListener != null) {
            onScrollStateChangedListener.onScrollStateChanged(state);
        }
    }
}
