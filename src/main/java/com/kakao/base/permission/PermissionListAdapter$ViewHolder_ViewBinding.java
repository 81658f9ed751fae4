/*
 * Fills the five view fields of one permission_item row's ViewHolder, and is reached through
 * ButterKnife.bind in the ViewHolder constructor. Each lookup is required, so a layout without one
 * of these ids fails when the row is first inflated. It fails with an exception that names the
 * missing field. unbind nulls every field and, because target is cleared, throws if called a
 * second time.
 */
package com.kakao.base.permission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class PermissionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PermissionListAdapter.ViewHolder target;

  public PermissionListAdapter$ViewHolder_ViewBinding(PermissionListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.permissionIcon = Utils.findRequiredViewAsType(source, R.id.iv_permission_content_icon, "field 'permissionIcon'", ImageView.class);
    target.permissionTitle = Utils.findRequiredViewAsType(source, R.id.tv_permission_content_title, "field 'permissionTitle'", TextView.class);
    target.permissionDescription = Utils.findRequiredViewAsType(source, R.id.tv_permission_content_desc, "field 'permissionDescription'", TextView.class);
    // collapseButton and permissionItem are typed as plain View, so no type check applies to them.
    target.collapseButton = Utils.findRequiredView(source, R.id.iv_permission_content_close, "field 'collapseButton'");
    target.permissionItem = Utils.findRequiredView(source, R.id.ll_permission, "field 'permissionItem'");
  }

  @Override
  public void unbind() {
    PermissionListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionIcon = null;
    target.permissionTitle = null;
    target.permissionDescription = null;
    target.collapseButton = null;
    target.permissionItem = null;
  }
}
