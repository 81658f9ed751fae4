/*
 * Base for presenters of a paged RecyclerView. The constructor attaches the adapter, adds a scroll
 * listener that asks for the next page near the end, and links pull-to-refresh to fetch. checkMore
 * records whether pages remain and sets the adapter's footer to match. setData switches the layout
 * between the empty and normal states and hands the items to the adapter.
 */
package com.kakao.channel.common.list;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

/**
 * Simple list presenter class.
 *
 */
public abstract class AbstMoreableRecyclerPresenterImpl<T> implements MoreableListPresenter {
    protected RecyclerLayout layout;
    protected MoreableRecyclerAdapter<T> adapter;

    protected boolean more = false;

    /**
     * These three counts are overwritten on every scroll event and are read only inside that
     * event.
     */
    int visibleItemCount;

    int totalItemCount;

    int pastVisiblesItems;

    /**
     * AbstMoreableRecyclerPresenterImpl
     *
     * @param layout  Layout for the list
     * @param adapter Adapter for the list
     */
    public AbstMoreableRecyclerPresenterImpl(final RecyclerLayout layout, final MoreableRecyclerAdapter<T> adapter) {
        this.layout = layout;
        this.adapter = adapter;

        layout.recyclerView.setAdapter(adapter);
        layout.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layout.layoutManager.getChildCount();

                totalItemCount = layout.layoutManager.getItemCount();

                pastVisiblesItems = layout.layoutManager.findFirstVisibleItemPosition();

                // The end counts as reached when the first visible position plus the visible child
                // count covers all items. For example, first visible 17, 3 children and 20 items
                // give 20 >= 20.
                if (adapter.footerState != FooterState.END && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // The only guards are the footer state and the more flag, so fetchMore can run
                    // on every scroll step while the end stays in view.
                    if (AbstMoreableRecyclerPresenterImpl.this.more) fetchMore();
                }
            }
        });
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                layout.showSwipeProgress();

                fetch();
            }
        });
    }

    public void checkMore(boolean more) {
        this.more = more;
        adapter.setFooterState(more ? FooterState.HIDDEN : FooterState.END);
    }

    /**
     * Set new data for this list and take care of the empty/non-empty state.
     *
     * @param newData the new data
     */
    public void setData(List<T> newData) {
        // Null and empty both give the empty state. The adapter still receives newData, and swipe
        // is enabled in every case.
        if (newData == null || newData.isEmpty()) {
            layout.onEmpty();
        } else {
            layout.onNormal();
        }
        adapter.setItems(newData);
        layout.enableSwipe();
    }
}
