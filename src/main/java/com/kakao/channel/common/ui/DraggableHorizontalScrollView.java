/*
 * Shows a horizontally scrolling row of items that the user can reorder by long-pressing one and
 * dragging it. Items sit in an inner horizontal LinearLayout, and a list mirrors that row in the
 * same order. A long press swaps the item for a same-size placeholder and shows a bitmap of it in
 * a full-window overlay that follows the finger. Moves scroll the row near either edge and slide
 * the placeholder onto the item under the image's center. Release or cancel puts the real item
 * back where the placeholder ended up, or in its old slot, and notifies the listener.
 */
package com.kakao.channel.common.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.base.util.ViewUtils;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;

import java.util.ArrayList;
import java.util.List;

public class DraggableHorizontalScrollView extends HorizontalScrollView implements IReorderableScrollView {
    private static final String TAG = DraggableHorizontalScrollView.class.getSimpleName();
    /**
     * Holds the items in the same order as viewHolder's children; every insert and remove in this
     * class changes both at the same index, so list indices match child indices.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * True from captureView until changePositionOrReturn; while set, the touch handlers consume
     * every event.
     */
    private boolean captured = false;
    /**
     * Raw screen coordinates of the latest event seen by onInterceptTouchEvent; the long-click
     * callback has no event of its own, so it places the shadow from these.
     */
    private float x;
    private float y;
    /**
     * Index the dragged item had when picked up; it is the return slot and the "from" argument of
     * onPositionChanged.
     */
    private int capturedPosition;
    /**
     * Screen position of the overlay's top-left corner, subtracted from raw coordinates to get
     * margins inside the overlay; both offsets stay zero until the delayed measurement in
     * onAttachedToWindow runs.
     */
    private int offsetXOnScreen = 0;
    private int offsetYOnScreen = 0;
    private View capturedView;

    /**
     * Full-window layer holding the shadow image; it is added to the activity's content only
     * during a drag and briefly after attach.
     */
    private FrameLayout overlayView;
    private ImageView capturedViewShadow;

    private LinearLayout viewHolder;
    /**
     * Placeholder that takes the dragged item's slot in both viewHolder and views while the drag
     * lasts.
     */
    private View dummyView;

    /**
     * Pixel width of the edge zones that start auto-scroll; scrollPixel is the distance of each
     * scroll step. Both are converted from dp in init.
     */
    private int scrollOffset;
    private int scrollPixel;
    private int scrollDir = 0; // 0:none, 1:backward, 2:forward
    private static final int SCROLL_DIR_NONE = 0;
    private static final int SCROLL_DIR_LEFT = 1;
    private static final int SCROLL_DIR_RIGHT = 2;
    private static final int SCROLL_OFFSET_DP = 50;

    /**
     * Raises the shadow 30 dp above the touch point so the finger does not hide it.
     */
    private int fingerOffset;

    /**
     * When set, the last item cannot be picked up and the placeholder is never moved into the last
     * slot.
     */
    private boolean fixLastView = false;
    /**
     * Tracks whether viewHolder currently has a LayoutTransition, so enableLayoutTransition can
     * skip calls that would change nothing.
     */
    private boolean animEnabled = false;
    private boolean reorderable = true;
    private static final float CAPTURE_SCALE = 1.2f;

    private ReorderableScrollViewListener listener;

    /**
     * Scrolls by scrollPixel toward scrollDir and reposts itself every 10 ms. The loop ends on the
     * first run after scrollDir becomes NONE. checkScrollPosition posts it only when the direction
     * leaves NONE, so a single loop runs at a time.
     */
    private Runnable movieScroll = new Runnable() {
        @Override
        public void run() {
            if (scrollDir == DraggableHorizontalScrollView.SCROLL_DIR_NONE)
                return;

            if (scrollDir == DraggableHorizontalScrollView.SCROLL_DIR_LEFT) {
                smoothScrollBy(-scrollPixel, 0);
            } else {
                smoothScrollBy(scrollPixel, 0);
            }

            postDelayed(this, 10);
        }
    };

    public DraggableHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public DraggableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Starts a drag. It blocks the parent from intercepting, turns on layout animation, records
     * the start index and tells the listener, then builds the floating image and swaps in the
     * placeholder. capturedPosition must be read before the item leaves views, or indexOfView
     * would return -1.
     */
    private void captureView(View v) {
        getParent().requestDisallowInterceptTouchEvent(true);
        enableLayoutTransition(true);
        captured = true;
        capturedPosition = indexOfView(v);

        if (listener != null) {
            listener.onDragStarted(this, capturedPosition);
        }

        capturedView = v;
        // The item is marked selected only while it is drawn, so the image shows the selected look
        // and the item's own state is restored.
        boolean selected = v.isSelected();
        v.setSelected(true);
        Bitmap b = getBitmapFromView(v);
        v.setSelected(selected);

        capturedViewShadow.setImageBitmap(b.copy(Bitmap.Config.ARGB_8888, false));
        ((Activity) getContext()).getWindow().addContentView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Clears the translation and scale left by the previous drop animation, which moved the
        // shadow toward its target slot.
        capturedViewShadow.setTranslationX(0);
        capturedViewShadow.setTranslationY(0);
        capturedViewShadow.setScaleX(1);
        capturedViewShadow.setScaleY(1);
        capturedViewShadow.getLayoutParams().width = v.getWidth();
        capturedViewShadow.getLayoutParams().height = v.getHeight();
        capturedViewShadow.animate().scaleX(CAPTURE_SCALE).scaleY(CAPTURE_SCALE).setDuration(100).start();
        capturedViewShadow.setVisibility(View.VISIBLE);
        // Puts the shadow exactly over the item, in overlay coordinates. For example, an item at
        // screen (100, 400) with the overlay at (0, 75) gives margins 100 and 325.
        int[] a = new int[2];
        v.getLocationOnScreen(a);
        ((FrameLayout.LayoutParams) capturedViewShadow.getLayoutParams()).leftMargin = a[0] - offsetXOnScreen;
        ((FrameLayout.LayoutParams) capturedViewShadow.getLayoutParams()).topMargin = a[1] - offsetYOnScreen;
        capturedViewShadow.requestLayout();

        // The placeholder copies the item's size and margins so neighbouring items do not shift
        // when it is swapped in.
        dummyView.getLayoutParams().width = v.getWidth();
        dummyView.getLayoutParams().height = v.getHeight();
        ((LinearLayout.LayoutParams) dummyView.getLayoutParams()).leftMargin = ((LinearLayout.LayoutParams) v.getLayoutParams()).leftMargin;
        ((LinearLayout.LayoutParams) dummyView.getLayoutParams()).rightMargin = ((LinearLayout.LayoutParams) v.getLayoutParams()).rightMargin;
        ((LinearLayout.LayoutParams) dummyView.getLayoutParams()).topMargin = ((LinearLayout.LayoutParams) v.getLayoutParams()).topMargin;
        ((LinearLayout.LayoutParams) dummyView.getLayoutParams()).bottomMargin = ((LinearLayout.LayoutParams) v.getLayoutParams()).bottomMargin;

        viewHolder.removeView(v);
        viewHolder.addView(dummyView, capturedPosition);
        views.remove(capturedView);
        views.add(capturedPosition, dummyView);
    }

    /**
     * Ends a drag. If the shadow's center is close enough to the placeholder, the item takes the
     * placeholder's index; otherwise it returns to capturedPosition. In both cases the real item
     * goes back into the row hidden while the shadow animates into its slot. After 100 ms the
     * overlay is removed and the item shown again.
     */
    private void changePositionOrReturn() {
        enableLayoutTransition(false);
        int toPosition;
        final int[] location = new int[2];
        final int newTx;
        final int newTy;

        // Scale is reset before measuring so the location read is the unscaled top-left,
        // comparable with the slot positions.
        capturedViewShadow.setScaleX(1);
        capturedViewShadow.setScaleY(1);

        capturedViewShadow.getLocationOnScreen(location);
        int x1 = location[0];
        int y1 = location[1];

        int metaX = location[0] + capturedViewShadow.getWidth() / 2;
        int metaY = location[1] + capturedViewShadow.getHeight() / 2;

        dummyView.getLocationOnScreen(location);

        int offsetX = dummyView.getWidth() / 2;
        int offsetY = dummyView.getHeight() / 2;
        // Spans half a width and half a height beyond the placeholder on each side. For a
        // placeholder at x = 200 with width 80, centers from 160 to 320 count as a hit.
        Rect rect = new Rect(location[0] - offsetX, location[1] - offsetY, location[0] + dummyView.getWidth() + offsetX, location[1] + dummyView.getHeight() + offsetY);

        final View cv;
        if (rect.contains(metaX, metaY)) {
            toPosition = indexOfView(dummyView);
            newTx = location[0];
            newTy = location[1];
            viewHolder.removeView(dummyView);
            views.remove(dummyView);
            viewHolder.addView(capturedView, toPosition);
            views.add(toPosition, capturedView);

        } else {
            // On return, the target point is the screen position of whatever view sits at
            // capturedPosition before the placeholder is removed.
            toPosition = capturedPosition;
            views.get(capturedPosition).getLocationOnScreen(location);
            newTx = location[0];
            newTy = location[1];
            viewHolder.removeView(dummyView);
            viewHolder.addView(capturedView, capturedPosition);
            views.remove(dummyView);
            views.add(capturedPosition, capturedView);
        }

        cv = capturedView;
        capturedView = null;

        // The real item stays hidden so only the shadow is seen flying into its slot.
        cv.setVisibility(View.INVISIBLE);
        capturedViewShadow.setScaleX(CAPTURE_SCALE);
        capturedViewShadow.setScaleY(CAPTURE_SCALE);
        // Translates by the gap between the slot and the shadow's current top-left, while
        // shrinking from CAPTURE_SCALE back to 1 over 100 ms.
        capturedViewShadow.animate().translationXBy(newTx - x1);
        capturedViewShadow.animate().translationYBy(newTy - y1);
        capturedViewShadow.animate().scaleX(1);
        capturedViewShadow.animate().scaleY(1);
        capturedViewShadow.animate().setDuration(100);
        capturedViewShadow.animate().start();

        // The delay equals the animation's 100 ms, so the item appears when the shadow lands.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                capturedViewShadow.setVisibility(View.GONE);
                ((ViewGroup) overlayView.getParent()).removeView(overlayView);

                cv.setVisibility(View.VISIBLE);
            }
        }, 100);

        // Clearing scrollDir makes movieScroll stop on its next run.
        captured = false;
        scrollDir = SCROLL_DIR_NONE;

        if (listener != null) {
            // The listener hears onPositionChanged only when the index actually changed;
            // onDragStopped fires on every drop.
            if (capturedPosition != toPosition)
                listener.onPositionChanged(this, capturedPosition, toPosition);
            listener.onDragStopped(this);
        }

        getParent().requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Runs on each move. If the shadow's center is inside the left or right edge zone of this
     * view, it starts auto-scroll and skips reordering. Otherwise it stops scrolling and, when the
     * center is over another item, moves the placeholder to that item's index.
     */
    private void checkScrollPosition() {
        int[] curPosition = new int[2];
        capturedViewShadow.getLocationOnScreen(curPosition);

        int metaX = curPosition[0] + capturedViewShadow.getWidth() / 2;
        int metaY = curPosition[1] + capturedViewShadow.getHeight() / 2;

        getLocationOnScreen(curPosition);
        int bScrollDir = scrollDir;
        Rect leftRect = new Rect(curPosition[0], curPosition[1], curPosition[0] + scrollOffset, curPosition[1] + getHeight());
        if (leftRect.contains(metaX, metaY)) {
            scrollDir = SCROLL_DIR_LEFT;
            if (bScrollDir == SCROLL_DIR_NONE) {
                postDelayed(movieScroll, 0);
            }
            return;
        }
        Rect rightRect = new Rect(curPosition[0] + getWidth() - scrollOffset, curPosition[1], curPosition[0] + getWidth(), curPosition[1] + getHeight());
        if (rightRect.contains(metaX, metaY)) {
            scrollDir = SCROLL_DIR_RIGHT;
            if (bScrollDir == SCROLL_DIR_NONE) {
                postDelayed(movieScroll, 0);
            }
            return;
        }

        scrollDir = SCROLL_DIR_NONE;

        dummyView.getLocationOnScreen(curPosition);
        Rect curRect = new Rect(curPosition[0], curPosition[1], curPosition[0] + dummyView.getWidth(), curPosition[1] + dummyView.getHeight());
        if (curRect.contains(metaX, metaY))
            return;

        // The index counts every entry, the placeholder included, and ends at views.size() when
        // nothing is hit. For example, with [A, placeholder, B] and the center over B, targetIdx
        // is 2, and the move gives [A, B, placeholder].
        View targetView = null;
        int targetIdx = 0;
        for (View view : views) {
            if (view == dummyView) {
                targetIdx++;
                continue;
            }

            view.getLocationOnScreen(curPosition);
            Rect viewRect = new Rect(curPosition[0], curPosition[1], curPosition[0] + view.getWidth(), curPosition[1] + view.getHeight());
            if (viewRect.contains(metaX, metaY)) {
                targetView = view;
                break;
            }

            targetIdx++;
        }

        // Landing on the last index returns early, leaving the fixed last item in place.
        if (fixLastView) {
            if (targetIdx == views.size() - 1) {
                return;
            }
        }

        if (targetView != null) {
            viewHolder.removeView(dummyView);
            viewHolder.addView(dummyView, targetIdx);
            views.remove(dummyView);
            views.add(targetIdx, dummyView);
        }
    }

    /**
     * Adds or removes the LayoutTransition on viewHolder. Newly appearing children start after a
     * 100 ms delay, so their neighbours finish their 100 ms moves first.
     */
    private void enableLayoutTransition(boolean val) {
        if (val == animEnabled)
            return;

        if (val) {
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(LayoutTransition.APPEARING, 10);
            layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 100);

            layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 100);
            layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 100);

            layoutTransition.setStartDelay(LayoutTransition.APPEARING, 100);
            layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
            viewHolder.setLayoutTransition(layoutTransition);
        } else {
            viewHolder.setLayoutTransition(null);
        }

        animEnabled = val;
    }

    /**
     * Draws the background and then the view onto a cleared transparent bitmap of the view's
     * current size. A zero width or height makes Bitmap.createBitmap throw.
     */
    private static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);

        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Looks up the view by identity and returns -1 when it is absent.
     */
    private int indexOfView(View v) {
        int ret = 0;
        for (View view : views) {
            if (view == v)
                return ret;

            ret++;
        }

        return -1;
    }

    /**
     * Builds the inner row, the overlay with its shadow and the placeholder, and converts the dp
     * constants to pixels using the display density. Both constructors call it.
     */
    private void init(Context context) {
        viewHolder = new LinearLayout(context);
        viewHolder.setOrientation(LinearLayout.HORIZONTAL);
        viewHolder.setGravity(Gravity.CENTER_VERTICAL);
        viewHolder.setPadding(ViewUtils.dipToPixel(context, 17.5f), 0, ViewUtils.dipToPixel(context, 17.5f), 0);
        viewHolder.setClipToPadding(false);

        enableLayoutTransition(true);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The inner row is added through super, so it is the scroll view's single child; items are
        // added through addViewItem into that row.
        super.addView(viewHolder, layoutParams);

        overlayView = new FrameLayout(context);
        overlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        capturedViewShadow = new ImageView(context);
        capturedViewShadow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((FrameLayout.LayoutParams) capturedViewShadow.getLayoutParams()).gravity = Gravity.TOP | Gravity.LEFT;
        capturedViewShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        capturedViewShadow.setVisibility(View.GONE);
        overlayView.addView(capturedViewShadow);

        dummyView = new View(context);
        dummyView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        scrollOffset = (int) (SCROLL_OFFSET_DP * metrics.density);
        scrollPixel = (int) (5 * metrics.density);
        fingerOffset = (int) (30 * metrics.density);
    }

    /**
     * Takes coordinates already relative to the overlay. It centers the shadow horizontally on the
     * point and places it fingerOffset higher. With x = 300 and width 80, leftMargin is 260; with
     * y = 500, height 60 and fingerOffset 90, topMargin is 380.
     */
    private void moveShadow(float x, float y) {
        ((FrameLayout.LayoutParams) capturedViewShadow.getLayoutParams()).leftMargin = (int) (x - capturedViewShadow.getLayoutParams().width / 2);
        ((FrameLayout.LayoutParams) capturedViewShadow.getLayoutParams()).topMargin = (int) (y - capturedViewShadow.getLayoutParams().height / 2 - fingerOffset);
        capturedViewShadow.requestLayout();
    }

    @Override
    public void addViewItem(View view, LinearLayout.LayoutParams lp) {
        views.add(view);
        if (lp == null)
            viewHolder.addView(view);
        else
            viewHolder.addView(view, lp);

        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if (!reorderable)
                    return true;

                // With fixLastView, the last item cannot be picked up, and rows of one or two
                // items are not draggable. Without it, only a lone item is refused. The long press
                // is consumed in every case.
                if (fixLastView) {
                    if (views.get(views.size() - 1) == v || views.size() == 1 || views.size() == 2)
                        return true;
                } else {
                    if (views.size() == 1)
                        return true;
                }

                captureView(v);
                moveShadow(x - offsetXOnScreen, y - offsetYOnScreen);
                return true;
            }
        });
    }

    @Override
    public void addViewItems(List<View> viewList) {
        if (viewList == null)
            return;

        // Bulk adds turn off layout animation first; a null list does nothing.
        enableLayoutTransition(false);
        for (View item : viewList)
            addViewItem(item, null);
    }

    @Override
    public void changePosition(int from, int to) {
        if (from < 0 || from > views.size() - 1) {
            return;
        }
        if (to < 0 || to > views.size() - 1) {
            return;
        }
        View v = views.remove(from);
        viewHolder.removeView(v);

        views.add(to, v);
        viewHolder.addView(v, to);

        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_178);
    }

    @Override
    public void fixLastView(boolean val) {
        fixLastView = val;
    }

    @Override
    public ViewGroup getContainer() {
        return viewHolder;
    }

    @Override
    public int getNewPositionOffset() {
        return dummyView.getLeft();
    }

    @Override
    public int getScrollOffset() {
        return getScrollX();
    }

    @Override
    public View getViewItem(int i) {
        if (i < 0 || i > views.size() - 1) {
            return null;
        }

        return views.get(i);
    }

    @Override
    public int getViewItemCount() {
        return views.size();
    }

    @Override
    public int getViewItemIndex(View v) {
        int ret = 0;
        for (View view : views) {
            if (view == v)
                return ret;

            ret++;
        }

        return -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((Activity) getContext()).getWindow().addContentView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] a = new int[2];
                overlayView.getLocationOnScreen(a);
                offsetXOnScreen = a[0];
                offsetYOnScreen = a[1];

                if (overlayView.getParent() != null)
                    ((ViewGroup) overlayView.getParent()).removeView(overlayView);
            }
        }, 500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        x = ev.getRawX();
        y = ev.getRawY();

        if (captured) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                changePositionOrReturn();
            }
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (captured) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                moveShadow(event.getRawX() - offsetXOnScreen, event.getRawY() - offsetYOnScreen);
                checkScrollPosition();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                changePositionOrReturn();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                changePositionOrReturn();
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void removeAllViewItem() {
        enableLayoutTransition(false);
        views.clear();
        viewHolder.removeAllViews();
    }

    @Override
    public void removeViewItem(int i) {
        // Turns animation on before the bounds check, so the removal animates, and the flag
        // changes even when the index is invalid.
        enableLayoutTransition(true);
        if (i < 0 || i > views.size() - 1)
            return;

        View v = views.get(i);
        viewHolder.removeView(v);
        views.remove(v);
    }

    @Override
    public void removeViewItem(View view) {
        viewHolder.removeView(view);
        views.remove(view);
    }

    @Override
    public void scrollTo(int position) {
        scrollTo(position, 0);
    }

    @Override
    public void scrollToPosition(int i) {
        View v = getViewItem(i);
        if (v == null)
            return;

        if (v.getLeft() < getScrollX())
            smoothScrollTo(v.getLeft() - ViewUtils.dipToPixel(getContext(), 10), 0);
        else if (getScrollX() + getWidth() < v.getRight())
            smoothScrollTo(v.getRight() + ViewUtils.dipToPixel(getContext(), 10) - getWidth(), 0);
    }

    public void setContentGravity(int gravity) {
        viewHolder.setGravity(gravity);
    }

    @Override
    public void setDividerDrawable(int resId) {
        // Dividers appear only between items, not at the row's ends.
        viewHolder.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        viewHolder.setDividerDrawable(getContext().getResources().getDrawable(resId));
    }

    @Override
    public void setListener(ReorderableScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setReorderable(boolean reorderable) {
        this.reorderable = reorderable;
    }
}
