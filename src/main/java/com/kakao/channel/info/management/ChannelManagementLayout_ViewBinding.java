/*
 * Connects ChannelManagementLayout's listView and refreshLayout fields to the views with ids list
 * and swipe_container, and fails if either view is missing or has another type. unbind clears both
 * fields and the stored target, so it works once; a second call throws IllegalStateException.
 */
package com.kakao.channel.info.management;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class ChannelManagementLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ChannelManagementLayout target;

  public ChannelManagementLayout_ViewBinding(ChannelManagementLayout target, View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ExpandableListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ChannelManagementLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.refreshLayout = null;

    // The base class is unbound last, after this class's own fields are cleared.
    super.unbind();
  }
}
