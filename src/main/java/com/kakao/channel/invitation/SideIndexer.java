/*
 * Shows a vertical strip of section labels beside a ListView; touching or dragging over a label
 * jumps the list to that section's first row and shows the section name in a bubble. Sections come
 * from the adapter's SectionIndexer, cast to Indexable, and refreshSectionMap copies them into a
 * SparseArray keyed by section index. When more sections exist than fit in the measured height, it
 * drops entries that are neither significant nor listed in the side_indexer string array.
 * onMeasure stores the width spec and refreshes the map, then onLayout rebuilds one child per map
 * entry. setListView has to run before the view is measured, because measuring calls
 * refreshSectionMap, which reads indexer.
 */
package com.kakao.channel.invitation;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.kakao.channel.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This class defines side indexer view that can navigate asociating ListView.
 */
public class SideIndexer extends LinearLayout {
    /**
     * Delay in milliseconds between queueing a fade-out and starting the fade animation.
     */
    private static final int VISIBLE_DURATION = 700; // milliseconds
    /**
     * Returned by pointToPosition when no child row covers the touch.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and read through isScolling.
     */
    private boolean beingScrolledByUser;

    /**
     * Fixed pixel height of every row, 14.5dp converted by display density; for example 29 px at
     * density 2.0, and row counts divide the available height by it.
     */
    private final int itemHeight;
    private ListView listView;
    /**
     * Adapter positions are shifted by this count because ListView positions include header rows;
     * it stays 0 unless the list's adapter is a HeaderViewListAdapter when setListView runs.
     */
    private int headerViewCount;
    private SectionIndexer indexer;
    /**
     * Keys are the original section indexes, so once entries are trimmed the keys have gaps; child
     * index i maps back through keyAt(i) and valueAt(i).
     */
    private SparseArray<Indexable> sectionMap;
    private FadeOutRunnable fadeOutRunnable;
    private TextView sectionNameTextView;
    /**
     * Width spec from the last onMeasure, reused by measureChild when children are built during
     * layout.
     */
    private int mWidthMeasureSpec;

    private final Animation FADE_IN_ANIMATION;
    /**
     * Holds the section-name bubble shown while the user drags over the strip.
     */
    private SingleToast singleToast = new SingleToast();

    /**
     * A subscriber which implements this interface can return an icon resource or a string text,
     * to make SideIndexer show index title instead of the ordinal character in the indexable section.
     */
    public interface Indexable {
        int getIconResource();
        String getString();
        boolean isSignificant();
    }

    /**
     * Any adapter data change rebuilds the section map and requests layout, so measuring and
     * layout recreate the children for the new sections.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshSectionMap();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            refreshSectionMap();
            requestLayout();
        }
    };

    /**
     * Installed on the list by setListView and also handed out by getOnScrollListener.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any non-idle scroll shows the indexer and cancels the fade-out that showing it
            // queues; going idle schedules it to fade out again.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                queueFadeOut();
            } else {
                if (SideIndexer.this.getVisibility() != View.VISIBLE) {
                    SideIndexer.this.setVisibility(View.VISIBLE);
                }
                cancelFadeOut();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // do nothing
        }
    };

    public SideIndexer(Context context) {
        this(context, null);
    }

    public SideIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Played by setVisibility each time the strip becomes VISIBLE.
        FADE_IN_ANIMATION = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_short);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.5F, getResources().getDisplayMetrics());

        init();
    }

    private void cancelFadeOut() {
        fadeOutRunnable.cancel();
    }

    /**
     * Takes a map index, not a section key; text wins over icon, an icon resource of 0 counts as
     * no icon, and null comes back when neither is set.
     */
    private View getChildView(int position) {
        Indexable indexable = sectionMap.valueAt(position);

        if (indexable.getString() != null) {
            TextView sectionNameView = new TextView(getContext());
            sectionNameView.setIncludeFontPadding(false);
            sectionNameView.setGravity(Gravity.CENTER);
            sectionNameView.setText(indexable.getString());
            sectionNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            sectionNameView.setTextColor(Color.WHITE);

            return sectionNameView;
        }

        if (indexable.getIconResource() != 0) {
            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconView.setImageResource(indexable.getIconResource());

            return iconView;
        }

        return null;
    }

    /**
     * Single-letter label used only to size the strip's width when the width spec is not exact.
     */
    private View getDummyChildView() {
        TextView sectionNameView = new TextView(getContext());
        sectionNameView.setIncludeFontPadding(false);
        sectionNameView.setGravity(Gravity.CENTER);
        sectionNameView.setText("M");
        sectionNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        sectionNameView.setTextColor(Color.WHITE);

        return sectionNameView;
    }
    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // The runnable keeps this view to post itself on it and to hide it when the fade ends.
        fadeOutRunnable = new FadeOutRunnable(this);
    }

    /**
     * Rebuilds all children on every layout pass, stacking them downward from the top padding,
     * each itemHeight tall and centered horizontally; with paddingTop 10 and itemHeight 29, rows
     * start at 10, 39 and 68.
     */
    private void layoutChildren() {
        // Before the first refresh there is no map, and nothing is laid out.
        if (sectionMap == null) return;

        removeAllViewsInLayout();

        int top = getPaddingTop();

        for (int i = 0; i < sectionMap.size(); i++) {
            View child = getChildView(i);

            measureChild(child);

            // Center horizontally
            final int childWidth = child.getMeasuredWidth();
            final int childLeft = (getMeasuredWidth() - childWidth) / 2;

            // Add child view with fixed height
            addViewInLayout(child, i, new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight), true);
            child.layout(childLeft, top, childLeft + childWidth, top + itemHeight);

            top += itemHeight;
        }
    }

    /**
     * Width comes from the stored parent spec minus horizontal padding; height is exact only when
     * the params give a positive height, otherwise unspecified. A new child has no params yet, so
     * the default params apply.
     */
    private void measureChild(View child) {
        final LayoutParams p = (LayoutParams) child.getLayoutParams() != null ? (LayoutParams) child.getLayoutParams() : generateDefaultLayoutParams();

        int childWidthSpec = getChildMeasureSpec(mWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), p.width);
        int childHeightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height,
                MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Only y matters: testing frame.left as x passes for any child of nonzero width, so a touch
     * anywhere across a row's height hits it, and the returned child index equals the map index.
     */
    private int pointToPosition(int x, int y) {
        final Rect frame = new Rect();

        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(frame.left, y)) {
                    return i;
                }
            }
        }

        return INVALID_POSITION;
    }

    /**
     * Any pending post is removed first, so each call restarts the full delay instead of adding
     * another post.
     */
    private void queueFadeOut() {
        fadeOutRunnable.stop();
        fadeOutRunnable.start();
    }

    /**
     * The sections array must be an Indexable[], since the cast is unchecked until runtime; a null
     * array leaves the current map untouched.
     */
    private void refreshSectionMap() {
        Indexable[] allSections = (Indexable[]) indexer.getSections();
        if (allSections == null) return;

        if (sectionMap == null) {
            sectionMap = new SparseArray<Indexable>();
        } else {
            sectionMap.clear();
        }

        for (int i = 0; i < allSections.length; i++) {
            sectionMap.put(i, allSections[i]);
        }

        // CHECK FOR SIGNIFICANT INDEXES
        if (getMeasuredHeight() == 0) return;

        // For example, a height of 300 with 10 px top and bottom padding and itemHeight 29 gives
        // 280 / 29 = 9 rows.
        int visibleCount = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / itemHeight;
        if (allSections.length > visibleCount) {
            // SHOW ONLY THE SIGNIFICAT INDEXES
            String[] guaranteedStrings = getResources().getStringArray(R.array.side_indexer);
            List<String> guaranteedStringList = new LinkedList<String>();
            Collections.addAll(guaranteedStringList, guaranteedStrings);

            // Walks backward from the last entry and deletes only at index i, so entries below i
            // still have key equal to index and allSections[i] is the same entry as valueAt(i).
            // With 30 sections and 9 rows, unprotected entries are removed from the end until 9
            // remain or the start is reached.
            for (int i = sectionMap.size() - 1; i >= 0; i--) {
                if (sectionMap.size() <= visibleCount) {
                    break;
                }

                Indexable indexable = allSections[i];
                boolean isSignificant = false;
                if (indexable instanceof Indexable) {
                    isSignificant = indexable.isSignificant();
                }

                boolean isGuaranteed = false;
                isGuaranteed = guaranteedStringList.contains(sectionMap.valueAt(i).getString());

                if (!isGuaranteed && !isSignificant) {
                    sectionMap.delete(sectionMap.keyAt(i));
                }
            }
        }
    }

    /**
     * setSelection is skipped when the list's selected position already equals the target.
     */
    private void scrollToPosition(int position) {
        // 중복 동작을 막기위해 현재 선택된 포지션과 동일하면 스킵한다.
        if (listView.getSelectedItemPosition() == position)
            return;

        listView.setSelection(position);
    }

    /**
     * Lets callers fetch the listener that setListView installs on the list.
     */
    public AbsListView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public boolean isScolling() {
        return beingScrolledByUser;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bubble is built on each attach and destroyed on detach; its root view must be a
        // TextView for the cast to hold.
        singleToast.initialize(getContext(), R.layout.side_indexer_toast);
        sectionNameTextView = (TextView) singleToast.getView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        singleToast.destroy();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Rows that fit the parent's current height; before the parent has been laid out this is
        // 0, so a wrap height comes out as padding only.
        int visibleCount = (((View) getParent()).getHeight() - getPaddingTop() - getPaddingBottom()) / itemHeight;

        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            View dummyChild = getDummyChildView();
            measureChild(dummyChild);

            // A background drawable is required here, and its minimum width is the floor for the
            // strip's width.
            width = Math.max(dummyChild.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), getBackground().getMinimumWidth());
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            // For example, 20 sections, 9 visible rows, itemHeight 29 and 20 px of vertical
            // padding give 9 * 29 + 20 = 281.
            height = Math.min(sectionMap == null ? 0 : sectionMap.size(), visibleCount) * itemHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(width, height);

        mWidthMeasureSpec = widthMeasureSpec;

        // Runs after setMeasuredDimension so the trim in refreshSectionMap sees the height just
        // set.
        refreshSectionMap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // DOWN falls through to MOVE, so the first touch also jumps the list; pointer actions
            // are not masked, so other actions fall to the end and return false.
            case MotionEvent.ACTION_DOWN:
                beingScrolledByUser = true;
            case MotionEvent.ACTION_MOVE:
                cancelFadeOut();
                int position = pointToPosition(
                        (int) event.getX(),
                        (int) event.getY());
                if (position != INVALID_POSITION) {
                    // Converts the child index to the original section index, then adds the header
                    // rows to get a list position.
                    int sectionPosition = sectionMap.keyAt(position);
                    scrollToPosition(indexer.getPositionForSection(sectionPosition) + headerViewCount);

                    String sectionName = sectionMap.valueAt(position).getString();
                    // Sections with no text, such as icon-only ones, hide the bubble.
                    singleToast.setVisibility(sectionName != null ? View.VISIBLE : View.GONE);

                    if (sectionName != null) {
                        sectionNameTextView.setText(sectionName);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling hides the bubble and restarts the fade-out countdown.
                beingScrolledByUser = false;
                singleToast.setVisibility(View.GONE);
                queueFadeOut();
                return true;
        }

        return false;
    }

    /**
     * Set the target listView and its adapter.
     * @param listView an instance of ListView
     * @param adapter an instance of ListAdapter. It must be an instance of SectionIndexer.
     * @throws IllegalArgumentException if listView or adapter is null, or adapter is not SectionIndexer.
     */
    public void setListView(ListView listView, ListAdapter adapter) {
        if (listView == null) throw new IllegalArgumentException("listView is null");
        if (adapter == null) throw new IllegalArgumentException("adapter is null");
        if (!(adapter instanceof SectionIndexer)) throw new IllegalArgumentException("adapter must be an instance of SectionIndexer");

        // 헤더뷰 참조하기 위한 코드
        if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();

            headerViewCount = headerViewListAdapter.getHeadersCount();
        }

        this.listView = listView;
        this.indexer = (SectionIndexer) adapter;

        // XXX OnScrollListener가 list 객체에 이미 설정된 경우를 고려해야 하지 않을까?
        // Maybe we should consider about the case that the OnScrollListener has already assigned to the list view.
        listView.setOnScrollListener(onScrollListener);

        // Changes in the adapter's data rebuild the section map from here on.
        adapter.registerDataSetObserver(observer);
    }

    /**
     * Set the target listView and its adapter.
     * @param listView an instance of ListView
     * @param adapter an instance of ExpandableListAdapter. It must be an instance of SectionIndexer.
     * @throws IllegalArgumentException if listView or adapter is null, or adapter is not SectionIndexer.
     */
    public void setListView(ListView listView, ExpandableListAdapter adapter) {
        // Same steps as the ListAdapter variant, for an expandable adapter that also implements
        // SectionIndexer.
        if (listView == null) throw new IllegalArgumentException("listView is null");
        if (adapter == null) throw new IllegalArgumentException("adapter is null");
        if (!(adapter instanceof SectionIndexer)) throw new IllegalArgumentException("adapter must be an instance of SectionIndexer");

        // 헤더뷰 참조하기 위한 코드
        if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();

            headerViewCount = headerViewListAdapter.getHeadersCount();
        }

        this.listView = listView;
        this.indexer = (SectionIndexer) adapter;

        listView.setOnScrollListener(onScrollListener);

        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void setVisibility(int visibility) {
        // Ignoring repeated values keeps the fade-in from restarting while the strip is already
        // shown.
        if (getVisibility() == visibility) {
            return;
        }

        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            startAnimation(FADE_IN_ANIMATION);
            // Each time the strip appears, a hide is scheduled after VISIBLE_DURATION unless
            // scrolling or a touch cancels it.
            queueFadeOut();
        }
    }

    /**
     * Posted with a delay, starts the fade-out animation when run, and hides the view when the
     * animation ends, unless cancel ran first.
     */
    private static class FadeOutRunnable implements Runnable, Animation.AnimationListener {
        private boolean cancelledManually;
        private View view;

        private final Animation FADE_OUT_ANIMATION;

        public FadeOutRunnable(View view) {
            this.view = view;
            FADE_OUT_ANIMATION = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_out_short);
            FADE_OUT_ANIMATION.setAnimationListener(this);
        }

        public void cancel() {
            view.removeCallbacks(this);
            // Cancelling a running animation still ends it, so this flag tells onAnimationEnd not
            // to hide the view.
            cancelledManually = true;
            FADE_OUT_ANIMATION.cancel();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Reset so the same animation can be started again later.
            animation.reset();
            if (cancelledManually) {
                cancelledManually = false;
            } else {
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void run() {
            // Clears a flag left over from a cancel made while no fade was running, so this fade
            // does hide the view.
            cancelledManually = false;
            view.startAnimation(FADE_OUT_ANIMATION);
        }

        public void start() {
            // The runnable runs on the first animation frame after the delay.
            ViewCompat.postOnAnimationDelayed(view, this, VISIBLE_DURATION);
        }

        public void stop() {
            view.removeCallbacks(this);
        }
    }
}
