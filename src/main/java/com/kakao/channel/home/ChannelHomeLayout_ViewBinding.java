/*
 * Binds ChannelHomeLayout's three views by id into its package-private fields, and clears them
 * again. findRequiredViewAsType fails when a view is missing or has the wrong type, and the
 * field-name string is used in that error. unbind nulls the fields before the base class unbinds;
 * a second unbind throws IllegalStateException.
 */
package com.kakao.channel.home;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class ChannelHomeLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ChannelHomeLayout target;

  public ChannelHomeLayout_ViewBinding(ChannelHomeLayout target, View source) {
    super(target, source);

    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.feed_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ChannelHomeLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.progressBar = null;

    super.unbind();
  }
}
