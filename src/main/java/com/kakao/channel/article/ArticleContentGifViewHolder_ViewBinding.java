/*
 * Assigns the GIF holder's image and caption fields from the row view by id; a missing or mistyped
 * view fails when this object is built. unbind sets both fields back to null.
 */
package com.kakao.channel.article;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;
import com.kakao.channel.common.widget.GifImageView;

public class ArticleContentGifViewHolder_ViewBinding implements Unbinder {
  private ArticleContentGifViewHolder target;

  public ArticleContentGifViewHolder_ViewBinding(ArticleContentGifViewHolder target, View source) {
    this.target = target;

    target.ivGif = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'ivGif'", GifImageView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.tv_caption, "field 'caption'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleContentGifViewHolder target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGif = null;
    target.caption = null;
  }
}
