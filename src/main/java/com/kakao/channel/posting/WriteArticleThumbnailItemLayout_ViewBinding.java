/*
 * Connects WriteArticleThumbnailItemLayout's annotated fields to views found by id in the inflated
 * layout. A view that is missing or of the wrong type raises an exception naming the field. The
 * delete icon also gets a debounced click listener that calls onClickDelete. unbind() reverses all
 * of this, clearing every field and the listener, and throws if called a second time.
 */
package com.kakao.channel.posting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class WriteArticleThumbnailItemLayout_ViewBinding extends BaseLayout_ViewBinding {
  private WriteArticleThumbnailItemLayout target;

  private View ivDeleteView;

  public WriteArticleThumbnailItemLayout_ViewBinding(WriteArticleThumbnailItemLayout target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'iv'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.rlThumbnail = Utils.findRequiredViewAsType(source, R.id.rl_thumbnail, "field 'rlThumbnail'", RelativeLayout.class);
    target.vGifIcon = Utils.findRequiredViewAsType(source, R.id.v_gif_icon, "field 'vGifIcon'", ImageView.class);
    // The delete view is looked up once and serves both the field and the click binding. It is
    // kept in ivDeleteView so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onClickDelete'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap posts a single RemoveMediaEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete(p0);
      }
    });
    target.tvCaption = Utils.findRequiredViewAsType(source, R.id.tv_caption, "field 'tvCaption'", TextView.class);
  }

  @Override
  public void unbind() {
    WriteArticleThumbnailItemLayout target = this.target;
    // target also serves as the bound flag: it is nulled here, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.tvDuration = null;
    target.rlThumbnail = null;
    target.vGifIcon = null;
    target.ivDelete = null;
    target.tvCaption = null;

    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;

    // Base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
