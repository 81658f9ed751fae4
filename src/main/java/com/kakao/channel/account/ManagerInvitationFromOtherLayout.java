/*
 * This layout holds a swipe-to-refresh ListView whose header shows the invitation count, backed by
 * ManagerInvitationFromOtherAdapter. The fragment drives it through setData and the swipe progress
 * methods. A null or empty list switches to the empty layout named in the LayoutId annotation
 * instead of filling the list.
 */
package com.kakao.channel.account;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

import java.util.List;

@LayoutId(
    value = R.layout.manager_invitation_from_other_fragment,
    empty = R.layout.manager_invitation_from_other_empty_view)
public class ManagerInvitationFromOtherLayout extends ToolbarBaseLayout {
  @BindView(R.id.swipe_container)
  SwipeRefreshLayout refreshLayout;
  @BindView(R.id.list)
  ListView listView;
  TextView section;
  ManagerInvitationFromOtherAdapter recentFollowersAdapter;

  public ManagerInvitationFromOtherLayout(Activity context) {
    super(context);
    // The header is inflated and added before setAdapter, and its section label starts with a
    // count of 0.
    View listHeader = View.inflate(getContext(), R.layout.manager_invitation_for_other_header, null);
    section = ((TextView)listHeader.findViewById(R.id.tv_section_name));
    section.setText("초대 메세지 0");
    listView.addHeaderView(listHeader);
    recentFollowersAdapter = new ManagerInvitationFromOtherAdapter(context);
    listView.setAdapter(recentFollowersAdapter);
    setAppearance();
  }

  private void setAppearance() {
    // The same color fills all four color slots, so the refresh spinner shows a single color.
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

  public void setData(List<Member> listData) {
    // A non-empty list sets the header count and replaces the adapter data; for example, three
    // members give the label count 3. A null or empty list calls onEmpty and leaves the adapter
    // and the header count as they were.
    if (listData != null && listData.size() > 0) {
      section.setText("초대 메세지 "+ listData.size());
      recentFollowersAdapter.setData(listData);
      recentFollowersAdapter.notifyDataSetChanged();
    } else {
      onEmpty();
    }
  }

  public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
    refreshLayout.setOnRefreshListener(listener);
  }

  public void showSwipeProgress() {
    refreshLayout.setRefreshing(true);
  }
}
