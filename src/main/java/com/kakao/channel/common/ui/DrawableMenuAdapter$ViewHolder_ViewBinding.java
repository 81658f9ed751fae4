/*
 * Connects a DrawableMenuAdapter.ViewHolder's icon and text fields to the views with ids iv_icon
 * and text inside a row, failing when either is missing or of another type. unbind clears both
 * fields.
 */
package com.kakao.channel.common.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class DrawableMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DrawableMenuAdapter.ViewHolder target;

  public DrawableMenuAdapter$ViewHolder_ViewBinding(DrawableMenuAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    DrawableMenuAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
  }
}
