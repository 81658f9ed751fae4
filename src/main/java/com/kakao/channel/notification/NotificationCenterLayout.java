/*
 * Screen for the notification center: a swipe-to-refresh container around a list with a progress
 * footer. setData creates the list adapter on first use and forwards data to it afterward. Small
 * wrapper methods show or hide the refresh spinner and turn swiping on or off. A separate layout
 * is declared for the empty state.
 */
package com.kakao.channel.notification;

import android.app.Activity;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.list.ListProgressItemLayout;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(value = R.layout.notification_center_activity, empty = R.layout.notification_center_activity_empty)
public class NotificationCenterLayout extends ToolbarBaseLayout {

    @BindView(R.id.swipe_container) SwipeRefreshLayout refreshLayout;
    @BindView(R.id.listview) ListView lvList;

    /**
     * Added as the list footer in the constructor. lvList is used right after super, so the base
     * constructor must already have bound it.
     */
    ListProgressItemLayout footer;
    /**
     * Null until the first setData call.
     */
    NotificationCenterAdapter adapter;

    public NotificationCenterLayout(final Activity context) {
        super(context);

        footer = new ListProgressItemLayout(context);
        lvList.addFooterView(footer.getView());
        setAppearance();
    }

    private void setAppearance() {
        // The same color is passed four times, so the spinner uses one color throughout.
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
     * Uses the adapter directly, so it must follow at least one setData call or it throws
     * NullPointerException.
     */
    public void refreshIfNeed(final boolean needRefresh) {
        if (needRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setData(final NotificationsModel data) {
        if (adapter == null) {
            adapter = new NotificationCenterAdapter(getActivity());
            lvList.setAdapter(adapter);
        }

        adapter.setData(data);
    }

    public void setOnRefreshListener(final SwipeRefreshLayout.OnRefreshListener refreshListener) {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }
}
