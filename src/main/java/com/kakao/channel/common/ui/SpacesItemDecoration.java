/*
 * Adds spacing between RecyclerView items along the scroll direction.
 */
package com.kakao.channel.common.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given size in pixels before every item but the first.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 keeps the zero offsets that RecyclerView passes in.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Vertical lists get the gap above each item. Any other case, including no layout manager
        // yet, gets it on the left. With space 16, item 1 starts 16 pixels below item 0.
        if (manager != null && manager.canScrollVertically()) {
            outRect.top = space;
        } else {
            outRect.left = space;
        }
    }
}
