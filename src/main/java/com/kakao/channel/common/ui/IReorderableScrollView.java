/*
 * Declares a scrolling container of item views whose items can be dragged to new positions. Items
 * are added, looked up by index or view, moved with changePosition and removed, and scrolling is
 * driven by a pixel offset or an item position. A registered ReorderableScrollViewListener hears
 * when a drag starts at a position, when it stops, and the old and new index of a move.
 */
package com.kakao.channel.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public interface IReorderableScrollView {
    void setReorderable(boolean enabled);

    void setListener(ReorderableScrollViewListener listener);

    void addViewItems(List<View> items);

    void addViewItem(View view, LinearLayout.LayoutParams lParams);

    int getViewItemCount();

    int getViewItemIndex(View item);

    View getViewItem(int index);

    void scrollTo(int offset);

    int getScrollOffset();

    int getNewPositionOffset();

    void scrollToPosition(int pos);

    void changePosition(int orgIdx, int newIdx);

    void removeViewItem(int pos);

    void removeViewItem(View view);

    void removeAllViewItem();

    void setDividerDrawable(int i);

    void fixLastView(boolean isFixed);

    ViewGroup getContainer();

    /**
     * All three callbacks receive the container they came from, so one listener can serve several
     * containers.
     */
    interface ReorderableScrollViewListener {
        void onDragStarted(IReorderableScrollView reorderableScrollView, int position);

        void onDragStopped(IReorderableScrollView reorderableScrollView);

        void onPositionChanged(IReorderableScrollView reorderableScrollView, int old, int now);
    }
}
