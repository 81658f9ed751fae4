package com.kakao.channel.common.list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

/**
 * This class contains a reusable logic for a list.
 * If you need to pagination, please extend {@link AbstMoreableListPresenterImpl}
 *
 */
public abstract class ListPresenterImpl<T> implements ListPresenter {
  protected SimpleListLayout<T> layout;
  protected SimpleListAdapter<T> adapter;

  public ListPresenterImpl(final SimpleListLayout<T> layout, final SimpleListAdapter<T> adapter) {
    this.layout = layout;
    this.adapter = adapter;

    // Registers the adapter with the list view before the refresh listener can call fetch().
    layout.onCreate(adapter);

    this.layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        layout.showSwipeProgress();
        fetch();
      }
    });
  }

  /**
   * Set new data for this list and take care of the empty/non-empty state.
   * @param newData the new data
   */
  public void setData(List<T> newData) {
    // Empty data clears the adapter and shows the empty layout. Otherwise the normal layout is
    // restored only if the empty one was showing, and swipe is re-enabled.
    if (newData.isEmpty()) {
      adapter.clearData();
      layout.onEmpty();
    }
    else {
      if(layout.isStateEmpty()) {
        layout.onNormal();
      }
      adapter.setData(newData);
      layout.enableSwipe();
    }
  }
}
