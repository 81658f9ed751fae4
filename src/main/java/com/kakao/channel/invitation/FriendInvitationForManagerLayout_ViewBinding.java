/*
 * Binds the list, side indexer and search field of FriendInvitationForManagerLayout from its root
 * view and clears them on unbind, chaining to BaseLayout_ViewBinding in both steps.
 */
package com.kakao.channel.invitation;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class FriendInvitationForManagerLayout_ViewBinding extends BaseLayout_ViewBinding {
  private FriendInvitationForManagerLayout target;

  public FriendInvitationForManagerLayout_ViewBinding(FriendInvitationForManagerLayout target,
      View source) {
    super(target, source);

    this.target = target;

    // A missing id or a wrong view type fails here at bind time, so these fields are non-null once
    // construction finishes.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ExpandableListView.class);
    target.llSideIndexer = Utils.findRequiredViewAsType(source, R.id.ll_side_indexer, "field 'llSideIndexer'", SideIndexer.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearableEditText.class);
  }

  @Override
  public void unbind() {
    FriendInvitationForManagerLayout target = this.target;
    // A second unbind throws. The target is cleared first, so the binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.llSideIndexer = null;
    target.etSearch = null;

    super.unbind();
  }
}
