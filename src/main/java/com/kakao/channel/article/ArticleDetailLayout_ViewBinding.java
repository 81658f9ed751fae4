/*
 * Wires an ArticleDetailLayout to its inflated views. The constructor looks up each required view
 * by id, stores it in the layout's fields and attaches click listeners that call the layout's
 * handlers for posting, stickers, media removal and the new comment notice. unbind reverses this
 * by clearing the fields and listeners, and it may run only once. The clickable views are also
 * kept in their own fields, so unbind can detach their listeners after the layout's references are
 * gone.
 */
package com.kakao.channel.article;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.StoryMultiAutoCompleteTextView;

public class ArticleDetailLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ArticleDetailLayout target;

  private View btPostView;

  private View ibStickerView;

  private View ivRemoveMediaView;

  private View tvArrivedNewCommentIconView;

  public ArticleDetailLayout_ViewBinding(final ArticleDetailLayout target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws when its id is missing from source, naming the field from the text
    // argument, so a layout lacking any of these ids fails at bind time.
    target.root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'root'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_comment_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.commentAutoCompleteTextView = Utils.findRequiredViewAsType(source, R.id.mact_comment, "field 'commentAutoCompleteTextView'", StoryMultiAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.bt_post, "field 'btPost' and method 'onPostClick'");
    target.btPost = Utils.castView(view, R.id.bt_post, "field 'btPost'", TextView.class);
    btPostView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs a reset posted
    // after the first one, so a quick double tap calls onPostClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostClick();
      }
    });
    // divider and lPostArea get no listener, so only their references are stored.
    target.divider = Utils.findRequiredView(source, R.id.bt_post_vertical_divider, "field 'divider'");
    target.lPostArea = Utils.findRequiredView(source, R.id.fl_post_area, "field 'lPostArea'");
    view = Utils.findRequiredView(source, R.id.ib_sticker, "field 'ibSticker' and method 'onStickerClick'");
    target.ibSticker = Utils.castView(view, R.id.ib_sticker, "field 'ibSticker'", ImageButton.class);
    ibStickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStickerClick();
      }
    });
    target.rlMediaPreview = Utils.findRequiredView(source, R.id.rl_media_preview, "field 'rlMediaPreview'");
    target.ivMediaPreview = Utils.findRequiredViewAsType(source, R.id.iv_media_preview, "field 'ivMediaPreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_remove_media, "field 'ivRemoveMedia' and method 'onRemoveMediaImageViewClicked'");
    // Kept as a plain View, so no cast is made.
    target.ivRemoveMedia = view;
    ivRemoveMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveMediaImageViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_arrived_new_comment, "field 'tvArrivedNewCommentIcon' and method 'onArrivedNewComment'");
    target.tvArrivedNewCommentIcon = Utils.castView(view, R.id.tv_arrived_new_comment, "field 'tvArrivedNewCommentIcon'", TextView.class);
    tvArrivedNewCommentIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrivedNewComment();
      }
    });
  }

  @Override
  public void unbind() {
    ArticleDetailLayout target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.commentAutoCompleteTextView = null;
    target.btPost = null;
    target.divider = null;
    target.lPostArea = null;
    target.ibSticker = null;
    target.rlMediaPreview = null;
    target.ivMediaPreview = null;
    target.ivRemoveMedia = null;
    target.tvArrivedNewCommentIcon = null;

    // Listeners are removed through the saved views, because the layout's fields were nulled just
    // above.
    btPostView.setOnClickListener(null);
    btPostView = null;
    ibStickerView.setOnClickListener(null);
    ibStickerView = null;
    ivRemoveMediaView.setOnClickListener(null);
    ivRemoveMediaView = null;
    tvArrivedNewCommentIconView.setOnClickListener(null);
    tvArrivedNewCommentIconView = null;

    // The base binding is released last.
    super.unbind();
  }
}
