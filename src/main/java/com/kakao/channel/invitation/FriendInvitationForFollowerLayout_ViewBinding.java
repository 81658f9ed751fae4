/*
 * Binds the list, side indexer and search field of FriendInvitationForFollowerLayout from its root
 * view and clears them on unbind, calling BaseLayout_ViewBinding first when binding and last when
 * unbinding.
 */
package com.kakao.channel.invitation;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class FriendInvitationForFollowerLayout_ViewBinding extends BaseLayout_ViewBinding {
  private FriendInvitationForFollowerLayout target;

  public FriendInvitationForFollowerLayout_ViewBinding(FriendInvitationForFollowerLayout target,
      View source) {
    super(target, source);

    this.target = target;

    // A required lookup fails at bind time if the id is missing or its view has another type, so
    // these fields are never null after construction.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ExpandableListView.class);
    target.llSideIndexer = Utils.findRequiredViewAsType(source, R.id.ll_side_indexer, "field 'llSideIndexer'", SideIndexer.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearableEditText.class);
  }

  @Override
  public void unbind() {
    FriendInvitationForFollowerLayout target = this.target;
    // A second unbind throws. The target reference is cleared before its fields, so this binding
    // cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.llSideIndexer = null;
    target.etSearch = null;

    super.unbind();
  }
}
