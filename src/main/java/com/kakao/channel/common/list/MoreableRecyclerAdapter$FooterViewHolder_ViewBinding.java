/*
 * Looks up the footer row's five views by id in the source view and stores them in the holder's
 * fields; unbind clears those fields and drops the holder reference.
 */
package com.kakao.channel.common.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class MoreableRecyclerAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private MoreableRecyclerAdapter.FooterViewHolder target;

  public MoreableRecyclerAdapter$FooterViewHolder_ViewBinding(MoreableRecyclerAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if its id is absent, so the footer layout
    // must contain all five ids.
    target.pbLoading = Utils.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
    target.llRetry = Utils.findRequiredView(source, R.id.ll_retry, "field 'llRetry'");
    target.btRetry = Utils.findRequiredView(source, R.id.bt_retry, "field 'btRetry'");
    target.llEnd = Utils.findRequiredView(source, R.id.ll_end, "field 'llEnd'");
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreableRecyclerAdapter.FooterViewHolder target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoading = null;
    target.llRetry = null;
    target.btRetry = null;
    target.llEnd = null;
    target.tvMessage = null;
  }
}
