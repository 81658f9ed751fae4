/*
 * Populates an ArticleContentRichScrapViewHolder from an inflated item view: the constructor looks
 * up each required child view by id and assigns it to the holder's fields, then reads two colors
 * and four pixel paddings from resources into the holder. unbind() later drops every view
 * reference so the holder no longer keeps the view tree reachable. The two methods share the
 * target field, which is set once in the constructor and cleared on the first unbind.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;
import com.kakao.channel.common.widget.ArticleImageView;

public class ArticleContentRichScrapViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(); its null state is what marks the bindings
   * as cleared.
   */
  private ArticleContentRichScrapViewHolder target;

  public ArticleContentRichScrapViewHolder_ViewBinding(
      ArticleContentRichScrapViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws an IllegalStateException naming the field if the
    // id is missing from the layout, so every id listed here must exist in the inflated view.
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    target.tvAppUrl = Utils.findRequiredViewAsType(source, R.id.tv_app_url, "field 'tvAppUrl'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ArticleImageView.class);
    target.ivHeaderOverlay = Utils.findRequiredViewAsType(source, R.id.iv_header_overlay, "field 'ivHeaderOverlay'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvCategoryTitle'", TextView.class);
    target.headerAuthorContainer = Utils.findRequiredViewAsType(source, R.id.header_author_container, "field 'headerAuthorContainer'", ViewGroup.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.llContents = Utils.findRequiredViewAsType(source, R.id.ll_contents, "field 'llContents'", LinearLayout.class);
    target.authorContainer = Utils.findRequiredViewAsType(source, R.id.author_container, "field 'authorContainer'", ViewGroup.class);
    target.ivAuthor = Utils.findRequiredViewAsType(source, R.id.iv_author, "field 'ivAuthor'", ImageView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvAuthorName'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);

    // Resource values are read once at bind time from the item view's context, so they follow that
    // context's theme and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.colorTitleWithImages = ContextCompat.getColor(context, R.color.white);
    target.colorOpacityTitleWithImages = ContextCompat.getColor(context, R.color.white_60);
    // getDimensionPixelSize converts the dimension to whole pixels for the current density, ready
    // for use as padding.
    target.paddingTiny = res.getDimensionPixelSize(R.dimen.richscrap_padding_tiny);
    target.paddingSmall = res.getDimensionPixelSize(R.dimen.richscrap_padding_small);
    target.paddingNormal = res.getDimensionPixelSize(R.dimen.richscrap_padding_normal);
    target.paddingLarge = res.getDimensionPixelSize(R.dimen.richscrap_padding_large);
  }

  @Override
  public void unbind() {
    ArticleContentRichScrapViewHolder target = this.target;
    // A second unbind() call fails fast here instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the view references so the holder counts as unbound even while
    // they are being reset.
    this.target = null;

    // Only the view fields are released; the colors and paddings are plain ints and stay on the
    // holder.
    target.ivAppIcon = null;
    target.tvAppName = null;
    target.tvAppUrl = null;
    target.ivHeader = null;
    target.ivHeaderOverlay = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvCategoryTitle = null;
    target.headerAuthorContainer = null;
    target.tvAuthor = null;
    target.tvDate = null;
    target.llContents = null;
    target.authorContainer = null;
    target.ivAuthor = null;
    target.tvAuthorName = null;
    target.tvMore = null;
  }
}
