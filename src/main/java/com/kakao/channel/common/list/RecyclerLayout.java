/*
 * Screen layout with a vertical RecyclerView inside a SwipeRefreshLayout, whose layout resources
 * are named in LayoutId. The constructor sets up the list and leaves pull-to-refresh disabled.
 * RecyclerPresenterImpl later turns it on and off through enableSwipe and disableSwipe, based on
 * scroll position and data. The SwipeRefreshable methods drive the spinner.
 */
package com.kakao.channel.common.list;

import android.app.Activity;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.SwipeRefreshable;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(value = R.layout.recycler_layout, empty = R.layout.nonmember_empty_layout)
public class RecyclerLayout extends ToolbarBaseLayout implements SwipeRefreshable {
	@BindView(R.id.list) public RecyclerView recyclerView;
	public LinearLayoutManager layoutManager;
	@BindView(R.id.swipe_container) public SwipeRefreshLayout refreshLayout;

	protected DividerItemDecoration itemDecoration;

	public RecyclerLayout(Activity activity) {
		super(activity);

		// recyclerView and refreshLayout are used right after super returns, so they must already
		// be bound by then.
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.scrollToPosition(0);
		recyclerView.setLayoutManager(layoutManager);
		// Fixed size tells RecyclerView that changes in adapter content do not alter its own size,
		// so it skips a full relayout on each change.
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		itemDecoration = new DividerItemDecoration(getContext(), null);
		recyclerView.addItemDecoration(itemDecoration);

		setAppearance();
		disableSwipe();
	}

	private void setAppearance() {
		// Passing the same resource four times gives the refresh spinner a single color.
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
