/*
 * Binds the swipe container and list views into DetailedStatLayout's fields on top of the base
 * bindings, and clears them again on unbind.
 */
package com.kakao.channel.stat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class DetailedStatLayout_ViewBinding extends BaseLayout_ViewBinding {
  private DetailedStatLayout target;

  public DetailedStatLayout_ViewBinding(DetailedStatLayout target, View source) {
    super(target, source);

    this.target = target;

    // A missing view, or one of the wrong type, fails here with an exception naming the field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.statRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'statRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DetailedStatLayout target = this.target;
    // A second unbind throws; the target reference is dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.statRecyclerView = null;

    super.unbind();
  }
}
