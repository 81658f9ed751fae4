/*
 * Assigns the image holder's image, caption and spinner fields from the row view by id, failing
 * when any of them is missing or has the wrong type. unbind sets all three back to null.
 */
package com.kakao.channel.article;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;
import com.kakao.channel.ui.widget.AlbumImageView;

public class ArticleContentImageViewHolder_ViewBinding implements Unbinder {
  private ArticleContentImageViewHolder target;

  public ArticleContentImageViewHolder_ViewBinding(ArticleContentImageViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageView'", AlbumImageView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.tv_caption, "field 'caption'", TextView.class);
    target.pbLoading = Utils.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
  }

  @Override
  public void unbind() {
    ArticleContentImageViewHolder target = this.target;
    // Unbinding works once: a repeat call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.caption = null;
    target.pbLoading = null;
  }
}
