/*
 * Binds the swipe container and list view of NotificationCenterLayout after the base binding.
 * unbind nulls both before calling the base unbind, and a second unbind throws
 * IllegalStateException.
 */
package com.kakao.channel.notification;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class NotificationCenterLayout_ViewBinding extends BaseLayout_ViewBinding {
  private NotificationCenterLayout target;

  public NotificationCenterLayout_ViewBinding(NotificationCenterLayout target, View source) {
    super(target, source);

    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.listview, "field 'lvList'", ListView.class);
  }

  @Override
  public void unbind() {
    NotificationCenterLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.lvList = null;

    super.unbind();
  }
}
