/*
 * Fills RecyclerLayout's recyclerView and refreshLayout from the source view by id and type after
 * the base binding; unbind clears them before running the base unbind.
 */
package com.kakao.channel.common.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class RecyclerLayout_ViewBinding extends BaseLayout_ViewBinding {
  private RecyclerLayout target;

  public RecyclerLayout_ViewBinding(RecyclerLayout target, View source) {
    super(target, source);

    this.target = target;

    // Fails if the id is missing or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RecyclerLayout target = this.target;
    // Calling unbind twice throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;

    super.unbind();
  }
}
