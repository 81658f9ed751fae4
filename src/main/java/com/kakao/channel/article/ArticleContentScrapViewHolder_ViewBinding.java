/*
 * Populates an ArticleContentScrapViewHolder: the constructor finds the card and its image, title,
 * host and description views by id and stores them on the holder, and unbind() clears those
 * references. The constructor must come first, and unbind() may run only once.
 */
package com.kakao.channel.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class ArticleContentScrapViewHolder_ViewBinding implements Unbinder {
  private ArticleContentScrapViewHolder target;

  public ArticleContentScrapViewHolder_ViewBinding(ArticleContentScrapViewHolder target,
      View source) {
    this.target = target;

    // The card is looked up as a plain View with no type cast, since the holder only needs it for
    // click and context-menu listeners.
    target.rlScrap = Utils.findRequiredView(source, R.id.rl_scrap, "field 'rlScrap'");
    target.rlScrapImage = Utils.findRequiredViewAsType(source, R.id.rl_scrap_image, "field 'rlScrapImage'", RelativeLayout.class);
    target.ivScrapImage = Utils.findRequiredViewAsType(source, R.id.iv_scrap_image, "field 'ivScrapImage'", ImageView.class);
    target.tvScrapTitle = Utils.findRequiredViewAsType(source, R.id.tv_scrap_title, "field 'tvScrapTitle'", TextView.class);
    target.tvScrapHost = Utils.findRequiredViewAsType(source, R.id.tv_scrap_host, "field 'tvScrapHost'", TextView.class);
    target.tvScrapDescription = Utils.findRequiredViewAsType(source, R.id.tv_scrap_content, "field 'tvScrapDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleContentScrapViewHolder target = this.target;
    // Calling unbind() a second time throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlScrap = null;
    target.rlScrapImage = null;
    target.ivScrapImage = null;
    target.tvScrapTitle = null;
    target.tvScrapHost = null;
    target.tvScrapDescription = null;
  }
}
