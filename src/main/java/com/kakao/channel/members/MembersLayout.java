/*
 * Screen layout holding an expandable member list inside a swipe-to-refresh container, backed by a
 * MembersAdapter it creates. Swipe starts disabled and is turned on by setData or by scrolling
 * back to the first item. setData shows the empty view when both member lists are empty. A
 * non-selectable help footer posts HelpActionEvent on the event bus for the activity to handle.
 */
package com.kakao.channel.members;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

@LayoutId(R.layout.members_activity)
public class MembersLayout extends ToolbarBaseLayout {
	MembersAdapter adapter;
	@BindView(R.id.list)
	ExpandableListView listView;

	@BindView(R.id.swipe_container)
	SwipeRefreshLayout refreshLayout;

	public MembersLayout(Activity activity) {
		super(activity);
		adapter = new MembersAdapter(activity);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A pull can start a refresh only while the first item is visible at the top;
				// further down the list, swipe is turned off so pulling scrolls the list instead.
				if (firstVisibleItem == 0) {
					enableSwipe();
				} else {
					disableSwipe();
				}
			}
		});

		listView.setAdapter(adapter);

		View helpView = LayoutInflater.from(activity).inflate(R.layout.help_footer, null);
		// The false flag makes the footer row itself non-selectable; its help button still handles
		// clicks.
		listView.addFooterView(helpView, null, false);
		helpView.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_84);
				EventBus.getDefault().post(new HelpActionEvent());
			}
		});

		setAppearance();

		// Swipe starts off until onScroll or setData enables it.
		disableSwipe();
	}

	private void setAppearance() {
		// Uses the same inherited loadingbarcolor for all four spinner colour slots.
		refreshLayout.setColorSchemeResources(loadingbarcolor, loadingbarcolor, loadingbarcolor, loadingbarcolor);
	}

	public void disableSwipe() {
		refreshLayout.setEnabled(false);
	}

	public void enableSwipe() {
		refreshLayout.setEnabled(true);
	}

	public void hideSwipeProgress() {
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onEmpty() {
		super.onEmpty();
	}

	/**
	 * With both lists empty, the adapter is cleared and the empty state shown, leaving swipe as it
	 * was. Otherwise the lists go to the adapter and swipe is enabled.
	 */
	public void setData(List<Member> masters, List<Member> managers) {
		// emptyview
		if (masters.isEmpty() && managers.isEmpty()) {
			adapter.clear();
			onEmpty();
		} else {
			// listview
			adapter.setMembers(masters, managers);
			enableSwipe();
		}

	}

	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		refreshLayout.setOnRefreshListener(listener);
	}

	public void showSwipeProgress() {
		refreshLayout.setRefreshing(true);
	}

	/**
	 * Posted by the help footer click; the activity reacts by opening the help page.
	 */
	public static class HelpActionEvent extends Event {
	}

}
