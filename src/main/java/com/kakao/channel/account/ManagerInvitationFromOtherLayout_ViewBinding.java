/*
 * Finds the list view and swipe container of ManagerInvitationFromOtherLayout in the given view by
 * id and fails if either is missing or has the wrong type. unbind nulls both fields.
 */
package com.kakao.channel.account;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class ManagerInvitationFromOtherLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ManagerInvitationFromOtherLayout target;

  public ManagerInvitationFromOtherLayout_ViewBinding(ManagerInvitationFromOtherLayout target,
      View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ManagerInvitationFromOtherLayout target = this.target;
    // A second unbind throws, because target is cleared on the first call. This class's fields are
    // nulled before super.unbind releases the base bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.refreshLayout = null;

    super.unbind();
  }
}
