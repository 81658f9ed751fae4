/*
 * Screen layout with a ListView inside a SwipeRefreshLayout. Pull-to-refresh starts disabled, and
 * a scroll listener enables it only while the first visible row is row 0. onCreate must be called
 * to attach a SimpleListAdapter. The SwipeRefreshable methods set the refresh listener and show or
 * hide the spinner.
 */
package com.kakao.channel.common.list;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.SwipeRefreshable;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(value = R.layout.list_layout, empty = R.layout.nonmember_empty_layout)
public class SimpleListLayout<T> extends ToolbarBaseLayout implements SwipeRefreshable {
	@BindView(R.id.list) ListView listView;
	@BindView(R.id.swipe_container) SwipeRefreshLayout refreshLayout;

	SimpleListAdapter<T> adapter;

	public SimpleListLayout(Activity activity) {
		super(activity);

		// listView and refreshLayout are used right after super returns, so they must already be
		// bound.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					enableSwipe();
				} else {
					disableSwipe();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}
		});

		setAppearance();
		disableSwipe();
	}

	private void setAppearance() {
		// The same resource four times gives the spinner one color.
		refreshLayout.setColorSchemeResources(loadingbarcolor, loadingbarcolor, loadingbarcolor, loadingbarcolor);
	}

	public void disableSwipe() {
		refreshLayout.setEnabled(false);
	}

	public void enableSwipe() {
		refreshLayout.setEnabled(true);
	}

	@Override
	public void hideSwipeProgress() {
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Keeps the adapter and attaches it to listView; no rows appear before this call.
	 */
	public void onCreate(final SimpleListAdapter<T> adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	@Override
	public void onEmpty() {
		super.onEmpty();
	}

	@Override
	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		refreshLayout.setOnRefreshListener(listener);
	}

	@Override
	public void showSwipeProgress() {
		refreshLayout.setRefreshing(true);
	}
}
