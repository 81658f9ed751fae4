/*
 * Ties the view holder's bound fields to views in its item layout. The constructor looks up each
 * id inside source and assigns the result to the matching field on target. unbind later clears
 * those same fields and drops target, so the bindings can be cleared only once.
 */
package com.kakao.channel.article;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;
import com.kakao.channel.common.ui.LikeThumbnailListView;

public class ArticleContentReactionViewHolder_ViewBinding implements Unbinder {
  private ArticleContentReactionViewHolder target;

  /**
   * Each findRequiredView or findRequiredViewAsType call fails with an exception if the id is
   * missing from source or has the wrong type. The quoted string names the field in that exception
   * message.
   */
  public ArticleContentReactionViewHolder_ViewBinding(ArticleContentReactionViewHolder target,
      View source) {
    this.target = target;

    target.avLikes = Utils.findRequiredViewAsType(source, R.id.av_likes, "field 'avLikes'", LikeThumbnailListView.class);
    target.lShare = Utils.findRequiredViewAsType(source, R.id.l_share_counts, "field 'lShare'", LinearLayout.class);
    target.llShare = Utils.findRequiredView(source, R.id.l_share_count, "field 'llShare'");
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share_count, "field 'tvShare'", TextView.class);
    target.llUp = Utils.findRequiredView(source, R.id.l_up_count, "field 'llUp'");
    target.tvUp = Utils.findRequiredViewAsType(source, R.id.tv_up_count, "field 'tvUp'", TextView.class);
    target.llFeeling = Utils.findRequiredView(source, R.id.ll_feeling, "field 'llFeeling'");
    target.tvFeelingCount = Utils.findRequiredViewAsType(source, R.id.tv_feeling_count, "field 'tvFeelingCount'", TextView.class);
    target.llReply = Utils.findRequiredView(source, R.id.ll_reply, "field 'llReply'");
    target.tvReplyCount = Utils.findRequiredViewAsType(source, R.id.tv_reply_count, "field 'tvReplyCount'", TextView.class);
    target.reactionInfoDivider = Utils.findRequiredView(source, R.id.reaction_info_divider, "field 'reactionInfoDivider'");
    target.lastSeparator = Utils.findRequiredView(source, R.id.item_last_separator, "field 'lastSeparator'");
    target.tvFetchFirstComments = Utils.findRequiredView(source, R.id.tv_fetch_first_comments, "field 'tvFetchFirstComments'");
    target.rlFetchMoreComments = Utils.findRequiredView(source, R.id.rl_fetch_more_comments, "field 'rlFetchMoreComments'");
  }

  @Override
  public void unbind() {
    // target is copied and then nulled before the fields are cleared. A second call to unbind
    // therefore throws IllegalStateException instead of clearing the fields again.
    ArticleContentReactionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field means the holder no longer keeps the item's views reachable after
    // unbinding.
    target.avLikes = null;
    target.lShare = null;
    target.llShare = null;
    target.tvShare = null;
    target.llUp = null;
    target.tvUp = null;
    target.llFeeling = null;
    target.tvFeelingCount = null;
    target.llReply = null;
    target.tvReplyCount = null;
    target.reactionInfoDivider = null;
    target.lastSeparator = null;
    target.tvFetchFirstComments = null;
    target.rlFetchMoreComments = null;
  }
}
