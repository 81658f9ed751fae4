/*
 * Fills MoreableListLayout's list and swipe container fields from the inflated view and clears
 * them on unbind. The constructor uses ButterKnife's typed required lookups, which throw if an id
 * is missing or has the wrong view type.
 */
package com.kakao.channel.common.list;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

/**
 * Binding class for MoreableListLayout.
 *
 */
public class MoreableListLayout_ViewBinding extends BaseLayout_ViewBinding {

  private MoreableListLayout target;

  public MoreableListLayout_ViewBinding(MoreableListLayout target, View sourceView) {
    super(target, sourceView);
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(sourceView, R.id.list, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(sourceView, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MoreableListLayout target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.refreshLayout = null;

    super.unbind();
  }
}
