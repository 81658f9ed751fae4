/*
 * Binds MembersLayout's list and refresh container by id, requiring each to exist with the
 * expected type, and clears both fields on unbind. A second unbind throws IllegalStateException
 * because the target is nulled first.
 */
package com.kakao.channel.members;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class MembersLayout_ViewBinding extends BaseLayout_ViewBinding {
  private MembersLayout target;

  public MembersLayout_ViewBinding(MembersLayout target, View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ExpandableListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MembersLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.refreshLayout = null;

    // The layout's fields are cleared before the base bindings are released.
    super.unbind();
  }
}
