/*
 * Base for presenters of a paged ListView. The constructor hands the adapter to the layout, links
 * pull-to-refresh to fetch and links the layout's end-of-list callback to fetchMore; subclasses
 * implement both. After each load a subclass calls checkMore to record whether pages remain, which
 * drives the footer state and the end-of-list guard, and setData to show the rows.
 */
package com.kakao.channel.common.list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

/**
 * This class contains a reusable logic for a list with pagination.
 *
 */
public abstract class AbstMoreableListPresenterImpl<T> implements MoreableListPresenter {
    protected MoreableListLayout<T> layout;
    protected MoreableListAdapter<T> adapter;

    protected boolean more = false;

    public AbstMoreableListPresenterImpl(final MoreableListLayout<T> layout, final MoreableListAdapter<T> adapter) {
        this.layout = layout;
        this.adapter = adapter;

        layout.onCreate(adapter);

        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                layout.showSwipeProgress();
                fetch();
            }
        });
        layout.setOnLastItemVisibleListener(new Runnable() {
            @Override
            public void run() {
                // This guard works together with the layout, which stops calling this callback
                // once the footer is END, so checkMore(false) ends page requests.
                if (more) fetchMore();
            }
        });
    }

    public void checkMore(boolean more) {
        this.more = more;
        // HIDDEN keeps the footer quiet while pages remain; END also makes the layout stop running
        // the last-item callback.
        layout.setFooterState(more ? FooterState.HIDDEN : FooterState.END);
    }

    /**
     * Set new data for this list and take care of the empty/non-empty state.
     *
     * @param newData the new data
     */
    public void setData(List<T> newData) {
        // newData must be non-null. The adapter keeps newData itself as its list, not a copy.
        if (newData.isEmpty()) {
            adapter.clearData();
            layout.onEmpty();
        } else {
            if (layout.isStateEmpty()) layout.onNormal();
            adapter.setData(newData);
            layout.enableSwipe();
        }
    }
}
