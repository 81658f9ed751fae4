/*
 * Lays out adapter items as a single left-aligned row of thumbnails, followed by a more button
 * pinned to the right edge. onMeasure sizes the view, using the first item when a dimension is
 * open, and saves the width spec that later child measurements use. Every layout pass runs fill,
 * which recycles the previous item views and places as many items as fit before the button's
 * reserved space, at most six. It then shows either a counter for the likes beyond those placed,
 * counted against setTotalCount, or a plain button. Adapter changes request a new layout through a
 * DataSetObserver.
 */
package com.kakao.channel.common.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.kakao.channel.R;

import java.util.Arrays;

public class LikeThumbnailListView extends AdapterView<ListAdapter> {

    private static final String TAG_MORE_BUTTON = "more_button";
    /**
     * Caps the thumbnails placed per pass and sets the size of recycler.
     */
    private static final int MAX_VISIBLE_COUNT = 6;

    private ListAdapter adapter;
    /**
     * Shown with a "+N" text when totalCount exceeds the items placed. Its width, taken once at
     * construction, is what fill reserves on the right.
     */
    private TextView moreButtonWithLeftOver;
    /**
     * Shown instead when every counted like has already been placed.
     */
    private FrameLayout moreButtonWithoutLeftOver;
    private int moreButtonWidth;

    private OnMoreClickListener onMoreClickListener;

    public interface OnMoreClickListener {
        void onMoreClick(LikeThumbnailListView adapterView);
    }

    /**
     * Item views from the previous pass, indexed by adapter position. They are handed back to
     * getView for reuse and cleared after each fill.
     */
    private View[] recycler;
    
    /**
     * Shared by both more buttons; it forwards to the listener from setOnMoreClickListener.
     */
    private final OnClickListener MORE_BUTTON_CLICK_LISTENER = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onMoreClickListener.onMoreClick(LikeThumbnailListView.this);
        }
    };

    /**
     * Total number of likes, set separately from the adapter; it drives the "+N" count.
     * setTotalCount does not request layout, so a new value shows on the next layout pass.
     */
    private int totalCount;
    /**
     * Width spec from the latest onMeasure; measureChild derives every child's width spec from it.
     */
    private int mWidthMeasureSpec;
    private int mDividerWidth;

    public LikeThumbnailListView(Context context) {
        this(context, null);
    }

    public LikeThumbnailListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeThumbnailListView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        setClickable(true);
        setLayerType(LAYER_TYPE_HARDWARE, null);

        initMoreButtons();
        // Gap in pixels added after each thumbnail.
        mDividerWidth = getResources().getDimensionPixelSize(R.dimen.like_thumbnail_space);
        recycler = new View[MAX_VISIBLE_COUNT];
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer from the old adapter to the new one, creating it on first use. It
        // then drops all current children so the next layout rebuilds them from the new data.
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            if (dataSetObserver == null) {
                dataSetObserver = new AdapterDataSetObserver();
            }
            adapter.registerDataSetObserver(dataSetObserver);
        }
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int i) {

    }


    private void emptyRecycler() {
        Arrays.fill(recycler, null);
    }

    private void fill() {
        recycleChildren();
        int left = getPaddingLeft();
        // Reserves room for the more button plus one divider. E.g. width 400, paddingRight 10,
        // button 40, divider 4 gives 346.
        int maxWidth = getRight() - getLeft() - getPaddingRight() - (moreButtonWidth + mDividerWidth);
        int itemCount = adapter.getCount();
        int i;
        int maxHeight = 0;
        // Stops at six items, at the end of the adapter, or once the next item plus its divider
        // would cross maxWidth. After the loop, i is the number of items placed.
        for (i = 0; left < maxWidth && i < Math.min(itemCount, MAX_VISIBLE_COUNT); i++) {
            View recycledChild = getRecycledChild(i);
            // The adapter may reuse the recycled view, which showed this same position last pass.
            View child = adapter.getView(i, recycledChild, this);
            measureChild(child);

            if (left + child.getMeasuredWidth() + mDividerWidth > maxWidth)
                break;

            setupChild(child, i, left);
            // The next item starts one divider past this one's right edge. A 40 px item at left 0
            // with a 4 px divider moves left to 44.
            left = child.getRight() + mDividerWidth;
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Views not reused this pass are dropped, so the recycler holds nothing between passes.
        emptyRecycler();

        // For example, totalCount 20 with 6 placed shows "+14"; 1500 with 6 placed shows "+999",
        // because the count is capped.
        int leftOver = totalCount - i;
        View moreButton;
        if (leftOver > 0) {
            moreButtonWithLeftOver.setText("+" + String.valueOf(Math.min(leftOver, 999)));

            moreButton = moreButtonWithLeftOver;
            
            // The counter takes the height of the tallest placed item. If nothing was placed the
            // height is 0, which measureChild treats as unspecified.
            ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, maxHeight);
            l.height=maxHeight;
            moreButton.setLayoutParams(l);

            moreButtonWithoutLeftOver.setVisibility(GONE);
        } else {
            moreButton = moreButtonWithoutLeftOver;

            moreButtonWithLeftOver.setVisibility(GONE);
        }
        moreButton.setVisibility(VISIBLE);
        measureChild(moreButton);

        // Aligned to the right padding edge, and added as child i, after the items.
        int moreButtonLeft = getRight() - getLeft() - getPaddingRight() - moreButton.getMeasuredWidth();
        setupChild(moreButton, i, moreButtonLeft);
    }

    private View getRecycledChild(int index) {
        View child = null;

        // Each slot is handed out once and then cleared, so a view never goes to two positions.
        if (recycler != null && recycler.length > index) {
            child = recycler[index];
            recycler[index] = null;
        }
        return child;
    }

    private void initMoreButtons() {
        FrameLayout view = (FrameLayout) View.inflate(getContext(), R.layout.like_more_button_view, null);

        moreButtonWithLeftOver = (TextView) view.findViewById(R.id.tv_like_more_full);
        moreButtonWithLeftOver.setTag(TAG_MORE_BUTTON);
        moreButtonWithLeftOver.setOnClickListener(MORE_BUTTON_CLICK_LISTENER);

        moreButtonWithoutLeftOver = (FrameLayout) view.findViewById(R.id.fl_like_more);
        moreButtonWithoutLeftOver.setTag(TAG_MORE_BUTTON);
        moreButtonWithoutLeftOver.setOnClickListener(MORE_BUTTON_CLICK_LISTENER);

        // Runs before any onMeasure, so mWidthMeasureSpec is still 0 here.
        measureChild(view);

        moreButtonWidth = moreButtonWithLeftOver.getMeasuredWidth();
    }

    private void layoutChildren() {
        invalidate();
        // Without an adapter, the existing children are left as they are.
        if (adapter == null)
            return;

        fill();
    }

    private void measureChild(View child) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams();
        }

        // Width follows the saved parent spec, minus horizontal padding, and the child's layout
        // width. Height is exact only for a positive layout height; otherwise the child picks its
        // own.
        final int lWidthMeasureSpec = ViewGroup.getChildMeasureSpec(mWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), layoutParams.width);
        final int lHeightMeasureSpec;

        if (layoutParams.height > 0) {
            lHeightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        } else {
            lHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(lWidthMeasureSpec, lHeightMeasureSpec);
    }

    /**
     * Store all views in this list that are not TAG_MORE_BUTTON into recycler
     */
    private void recycleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child, adapter views included, must carry a non-null tag here. The more
            // buttons are skipped, so their slot stays empty, and child k lands at index k,
            // matching adapter position k from the last pass.
            if (child.getTag().equals(TAG_MORE_BUTTON))
                continue;
            recycler[i] = child;
        }
        removeAllViewsInLayout();
    }

    private void setupChild(View child, int index, int childLeft) {
        ViewGroup.LayoutParams p = child.getLayoutParams();

        if (p == null) {
            p = generateDefaultLayoutParams();
        }

        // addViewInLayout attaches the child without requesting another layout, which matters
        // because this runs inside onLayout.
        addViewInLayout(child, index, p);

        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // Every child takes the top padding as its top edge.
        int childTop = getPaddingTop();
        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }

    /**
     * Any change to the data, or its invalidation, only requests layout; the row is rebuilt in the
     * following onLayout.
     */
    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    }

    private AdapterDataSetObserver dataSetObserver;


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered once, if an adapter is set and setAdapter has not already registered it.
        if (adapter != null && dataSetObserver == null) {
            dataSetObserver = new AdapterDataSetObserver();
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children are rebuilt on every layout pass, whether or not changed is true.
        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = adapter == null ? 0 : adapter.getCount();
        int w = 0;
        int h = 0;


        if (childCount > 0) {
            // With an unspecified dimension or a non-exact height the size comes from the first
            // adapter item, e.g. a 48 px item with 4 px padding on each side gives 56.
            if (widthMode == MeasureSpec.UNSPECIFIED || heightMode != MeasureSpec.EXACTLY) {
                // Each such measure asks for a fresh view, with no view to reuse.
                View child = adapter.getView(0, null, this);
                measureChild(child);
                w = child.getMeasuredWidth();
                h = child.getMeasuredHeight();
            }
        }

        // An unspecified width wraps the first item plus padding; otherwise the given width is
        // used. Height wraps for AT_MOST or UNSPECIFIED and otherwise takes the exact size.
        int width = widthMode == MeasureSpec.UNSPECIFIED ? w + getPaddingLeft() + getPaddingRight() : widthSize;
        int height =
                heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED ? h + getPaddingTop()
                        + getPaddingBottom() : heightSize;

        setMeasuredDimension(width, height);

        // Saved for measureChild, which fill calls later during layout.
        mWidthMeasureSpec = widthMeasureSpec;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
