/*
 * Connects a RecyclerLayout to a RecyclerViewAdapter. The constructor attaches the adapter and a
 * scroll listener, setData pushes items and switches the layout between empty and normal states,
 * and subclasses implement fetch.
 */
package com.kakao.channel.common.list;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerPresenterImpl<T, V extends RecyclerView.ViewHolder> implements ListPresenter {
	protected RecyclerViewAdapter<T, V> adapter;
	protected RecyclerLayout layout;

	public RecyclerPresenterImpl(final RecyclerLayout layout, RecyclerViewAdapter<T, V> adapter) {
		this.layout = layout;
		this.adapter = adapter;
		layout.recyclerView.setAdapter(adapter);
		layout.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The cast relies on the LinearLayoutManager that RecyclerLayout installs; swipe
				// is enabled only while the first visible row is position 0.
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				if (layoutManager.findFirstVisibleItemPosition() == 0) {
					layout.enableSwipe();
				} else {
					layout.disableSwipe();
				}
			}
		});
	}

	abstract public void fetch();

	public void setData(List<T> items) {
		adapter.setItems(items);

		// items must not be null here.
		if (items.isEmpty()) {
			layout.onEmpty();
		} else {
			if (layout.isStateEmpty()) {
				layout.onNormal();
			}
			layout.enableSwipe();
		}
	}
}
