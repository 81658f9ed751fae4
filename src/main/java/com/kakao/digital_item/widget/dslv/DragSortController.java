package com.kakao.digital_item.widget.dslv;

/**
 * Starts drags on a DragSortListView from touches on a row's drag handle: the DragSortListView
 * library's controller under this package's name.
 */
public class DragSortController extends com.mobeta.android.dslv.DragSortController {
    public DragSortController(DragSortListView listView) {
        super(listView);
    }
}
