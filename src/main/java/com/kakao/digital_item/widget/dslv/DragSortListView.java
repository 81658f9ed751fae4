package com.kakao.digital_item.widget.dslv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView whose rows are reordered by dragging: the DragSortListView library
 * (com.mobeta.android.dslv) under this package's name.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {
    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
