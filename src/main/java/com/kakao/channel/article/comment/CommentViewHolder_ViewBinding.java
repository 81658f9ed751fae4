/*
 * ButterKnife's binder for CommentViewHolder. The constructor looks up each annotated id in the
 * row view and stores the result in the holder's public fields. unbind nulls those same fields and
 * can run only once.
 */
package com.kakao.channel.article.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;
import com.kakao.emoticon.ui.widget.EmoticonView;

public class CommentViewHolder_ViewBinding implements Unbinder {
  private CommentViewHolder target;

  /**
   * findRequiredViewAsType throws IllegalStateException when an id is absent or the view has the
   * wrong type. The quoted field name goes into that message to show which binding failed.
   */
  public CommentViewHolder_ViewBinding(CommentViewHolder target, View source) {
    this.target = target;

    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", ImageView.class);
    target.dormant = Utils.findRequiredViewAsType(source, R.id.dormant, "field 'dormant'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivSticker = Utils.findRequiredViewAsType(source, R.id.iv_sticker, "field 'ivSticker'", ImageView.class);
    target.evEmoticon = Utils.findRequiredViewAsType(source, R.id.ev_emoticon, "field 'evEmoticon'", EmoticonView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvExtraInfo = Utils.findRequiredViewAsType(source, R.id.tv_extra_info, "field 'tvExtraInfo'", TextView.class);
    // overlay and the two separators are plain View fields, so findRequiredView is used without a
    // type cast.
    target.overlay = Utils.findRequiredView(source, R.id.overlay_layer, "field 'overlay'");
    target.tvLikeBtn = Utils.findRequiredViewAsType(source, R.id.tv_like_btn, "field 'tvLikeBtn'", TextView.class);
    target.tvDeleteLikeBtn = Utils.findRequiredViewAsType(source, R.id.tv_delete_like_btn, "field 'tvDeleteLikeBtn'", TextView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    target.ivDot = Utils.findRequiredViewAsType(source, R.id.iv_dot, "field 'ivDot'", ImageView.class);
    target.llBtnLikeList = Utils.findRequiredViewAsType(source, R.id.ll_btn_like_list, "field 'llBtnLikeList'", LinearLayout.class);
    target.itemSeparator = Utils.findRequiredView(source, R.id.item_separator, "field 'itemSeparator'");
    target.itemLastSeparator = Utils.findRequiredView(source, R.id.item_last_separator, "field 'itemLastSeparator'");
  }

  @Override
  public void unbind() {
    // target is cleared before the fields are, so a second unbind call hits the null check and
    // throws instead of silently passing.
    CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's views are null. CommentViewHolder.click's copy case then skips
    // posting, while the other holder methods that touch views would fail.
    target.ivProfile = null;
    target.dormant = null;
    target.tvName = null;
    target.ivSticker = null;
    target.evEmoticon = null;
    target.tvContent = null;
    target.tvDate = null;
    target.tvExtraInfo = null;
    target.overlay = null;
    target.tvLikeBtn = null;
    target.tvDeleteLikeBtn = null;
    target.ivLike = null;
    target.tvLikeCount = null;
    target.ivDot = null;
    target.llBtnLikeList = null;
    target.itemSeparator = null;
    target.itemLastSeparator = null;
  }
}
