/*
 * Binds CommonListAlertDialogBuilder.DefaultViewHolder.textView to the platform android.R.id.text1
 * view of a list row and clears it again on unbind. A second unbind throws IllegalStateException.
 */
package com.kakao.channel.setting.autoplay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CommonListAlertDialogBuilder$DefaultViewHolder_ViewBinding implements Unbinder {
  private CommonListAlertDialogBuilder.DefaultViewHolder target;

  public CommonListAlertDialogBuilder$DefaultViewHolder_ViewBinding(
      CommonListAlertDialogBuilder.DefaultViewHolder target, View source) {
    this.target = target;

    // The row layout must contain a TextView with id text1, or this lookup throws.
    target.textView = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonListAlertDialogBuilder.DefaultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
