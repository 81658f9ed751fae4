/*
 * Wires VideoBgmItemView's image, cover and title fields to views found by id under a source view;
 * ButterKnife.bind(this, this) sets that source to the item view itself. A missing id makes the
 * lookup throw, with the field named in the message. unbind nulls the fields, and a second unbind
 * throws.
 */
package com.kakao.channel.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class VideoBgmItemView_ViewBinding implements Unbinder {
  private VideoBgmItemView target;

  public VideoBgmItemView_ViewBinding(VideoBgmItemView target) {
    this(target, target);
  }

  public VideoBgmItemView_ViewBinding(VideoBgmItemView target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.cover = Utils.findRequiredView(source, R.id.v_disk_cover, "field 'cover'");
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoBgmItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.cover = null;
    target.title = null;
  }
}
