/*
 * Adapts a list of Member invitations for a ListView by building one
 * ManagerInvitationFromOtherListItemLayout for each new row and binding the Member at that
 * position to it. The row layout object is kept in the row view's tag, so recycled views are
 * rebound instead of rebuilt. setData replaces the whole list and tells the ListView to redraw.
 */
package com.kakao.channel.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.common.model.Member;

import java.util.ArrayList;
import java.util.List;

public class ManagerInvitationFromOtherAdapter extends BaseAdapter {
  private Context context;
  private List<Member> listData = new ArrayList<Member>();

  public ManagerInvitationFromOtherAdapter(Context context) {
    this.context = context;
  }

  public void clear() {
    listData.clear();
  }

  @Override
  public int getCount() {
    return listData.size();
  }

  @Override
  public Object getItem(int position) {
    return listData.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row id is the Member's getId(). Because hasStableIds returns false, the ListView does
    // not rely on these ids across data changes.
    return listData.get(position).getId();
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Member item = (Member) getItem(position);
    // A row layout is built only when no recycled view is offered, and the layout rides in the tag
    // for later reuse. The context must be an Activity, or the cast throws.
    if (convertView == null) {
      BaseLayout listItemLayout = new ManagerInvitationFromOtherListItemLayout((Activity) context);
      convertView = listItemLayout.getView();
      convertView.setTag(listItemLayout);
    }
    ((ManagerInvitationFromOtherListItemLayout) convertView.getTag()).bind(item);
    return convertView;
  }

  /**
   * Stores the given list itself, not a copy, and then notifies the ListView to redraw.
   */
  public void setData(List<Member> listData) {
    this.listData = listData;
    notifyDataSetChanged();
  }
}
