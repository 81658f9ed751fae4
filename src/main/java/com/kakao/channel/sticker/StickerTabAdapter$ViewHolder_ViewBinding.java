/*
 * Binds a StickerTabAdapter.ViewHolder to its item view by looking up the root view and the
 * sticker icon ImageView by id and storing them in the holder's fields; unbind nulls both fields
 * and drops the holder.
 */
package com.kakao.channel.sticker;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class StickerTabAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickerTabAdapter.ViewHolder target;

  @UiThread
  public StickerTabAdapter$ViewHolder_ViewBinding(StickerTabAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.ivSticker = Utils.findRequiredViewAsType(source, R.id.iv_sticker_set_icon, "field 'ivSticker'", ImageView.class);
  }

  @Override
  public void unbind() {
    StickerTabAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ivSticker = null;
  }
}
