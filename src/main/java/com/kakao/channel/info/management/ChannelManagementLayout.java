/*
 * Renders the user's channels in a swipe-to-refresh ExpandableListView. showProfiles rebuilds the
 * adapter from each fetch result: a pinned group comes first when any member is pinned, then a
 * group with all channels. It also switches between the empty and normal states and expands every
 * group. Swipe starts disabled and is turned on by showProfiles and whenever the first row is
 * visible. A swipe shows the spinner and calls presenter.fetch, and the presenter later calls
 * hideSwipeProgress. setPresenter must have run before the first swipe, because onRefresh uses the
 * presenter directly.
 */
package com.kakao.channel.info.management;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.common.ui.SwipeRefreshable;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@LayoutId(value = R.layout.channel_management_list_layout, empty = R.layout.nonmember_empty_layout)
public class ChannelManagementLayout extends ToolbarBaseLayout implements ChannelManagementContract.View, SwipeRefreshable {

    @BindView(R.id.list)
    ExpandableListView listView;

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout refreshLayout;

    private ChannelManagementAdapter channelManagementAdapter;

    private ChannelManagementContract.Presenter presenter;

    public ChannelManagementLayout(Activity activity) {
        super(activity);
        channelManagementAdapter = new ChannelManagementAdapter(activity);
        initialize();
    }

    /**
     * Expands each group by index so its children are visible. Group clicks are consumed in
     * initialize, so groups stay expanded. The final notify is needed because the adapter's
     * setData does not refresh the list itself.
     */
    private void expandList() {
        if (channelManagementAdapter != null) {
            int count = channelManagementAdapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                listView.expandGroup(i);
            }
        }
        channelManagementAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new list of only the pinned members, in input order, and leaves the input list
     * unchanged.
     */
    private List<Member> getFavoriteChannelProfiles(List<Member> channelProfiles) {
        List<Member> favoriteProfiles = new ArrayList<Member>();
        for (Member profile : channelProfiles) {
            if (profile.isPinned())
                favoriteProfiles.add(profile);
        }
        return favoriteProfiles;
    }

    private void setAppearance() {
        refreshLayout.setColorSchemeResources(loadingbarcolor, loadingbarcolor, loadingbarcolor, loadingbarcolor);
    }

    /**
     * Sorts a copy, so the caller's list keeps its order. The comparison ignores case, so "alpha"
     * sorts before "Beta".
     */
    private List<Member> sortProfileList(List<Member> profiles) {
        List<Member> sorted = new ArrayList<Member>();
        sorted.addAll(profiles);
        Collections.sort(sorted, new Comparator<Member>() {
            @Override
            public int compare(Member a, Member b) {
                return a.getChannel().getDisplayName().compareToIgnoreCase(b.getChannel().getDisplayName());
            }
        });
        return sorted;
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

    public void initialize() {
        listView.setAdapter(channelManagementAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A pull can start a refresh only while the first row is visible; further down the
                // list, swipe is disabled so the drag goes to the list.
                if (firstVisibleItem == 0) {
                    enableSwipe();
                } else {
                    disableSwipe();
                }
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so tapping a header never collapses its group.
                return true;
            }
        });
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showSwipeProgress();
                presenter.fetch();
            }
        });
        setAppearance();
        // Swipe stays off until showProfiles has put data on screen.
        disableSwipe();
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
    public void showProfiles(List<Member> profiles) {
        // Clearing first keeps groups from an earlier fetch out of the result. An empty list
        // switches to the empty layout and returns before any group is added.
        channelManagementAdapter.clearData();
        if (profiles.isEmpty()) {
            onEmpty();
            return;
        }

        // Restores the normal layout when an earlier fetch had left the screen in the empty state.
        if (isStateEmpty())
            onNormal();

        // The pinned group is added first, so it takes position 0 and its header has no divider.
        // The second group holds every member, pinned ones included: with 5 channels of which 2
        // are pinned, the headers show counts 2 and 5.
        List<Member> favoriteProfiles = getFavoriteChannelProfiles(profiles);
        if (!favoriteProfiles.isEmpty())
            channelManagementAdapter.setData("\uad00\uc2ec \ucc44\ub110", favoriteProfiles);

        channelManagementAdapter.setData("\uc804\uccb4 \ucc44\ub110", profiles);
        enableSwipe();
        // Expanding and notifying come last, after both setData calls have filled the adapter.
        expandList();
    }

    @Override
    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void setPresenter(ChannelManagementContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
