/*
 * Binds PermissionLayout's views for ButterKnife. The constructor finds the list and the button in
 * source, stores the list in the target field, and wires the button to onClickToRequestPermission.
 * DebouncingOnClickListener drops a second tap that arrives in quick succession. unbind reverses
 * all of this and may run only once.
 */
package com.kakao.base.permission;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class PermissionLayout_ViewBinding extends BaseLayout_ViewBinding {
  private PermissionLayout target;

  private View requestPermissionButton;

  public PermissionLayout_ViewBinding(final PermissionLayout target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is missing or the view is not a ListView. The quoted text names the field
    // in the error message.
    target.permissionListView = Utils.findRequiredViewAsType(source, R.id.permission_list, "field 'permissionListView'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button_request_permission, "method 'onClickToRequestPermission'");
    // The button is kept so that unbind can detach its listener.
    requestPermissionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToRequestPermission();
      }
    });
  }

  @Override
  public void unbind() {
    PermissionLayout target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionListView = null;

    requestPermissionButton.setOnClickListener(null);
    requestPermissionButton = null;

    // The parent's bindings are cleared after this class's own.
    super.unbind();
  }
}
