/*
 * Fills SimpleListLayout's listView and refreshLayout from the source view by id and checked type
 * after the base binding; unbind clears them and then runs the base unbind.
 */
package com.kakao.channel.common.list;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class SimpleListLayout_ViewBinding extends BaseLayout_ViewBinding {
  private SimpleListLayout target;

  public SimpleListLayout_ViewBinding(SimpleListLayout target, View source) {
    super(target, source);

    this.target = target;

    // Fails if the id is absent or the view is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SimpleListLayout target = this.target;
    // A second unbind throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.refreshLayout = null;

    super.unbind();
  }
}
