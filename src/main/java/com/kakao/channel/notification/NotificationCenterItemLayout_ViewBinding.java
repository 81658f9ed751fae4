/*
 * Connects the NotificationCenterItemLayout view fields to views in the row layout and releases
 * them again. The constructor runs the base binding first, then looks up each id in source. Each
 * lookup fails if a view is missing or has the wrong class. unbind nulls those fields before
 * calling the base unbind, and it may run only once per instance.
 */
package com.kakao.channel.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class NotificationCenterItemLayout_ViewBinding extends BaseLayout_ViewBinding {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private NotificationCenterItemLayout target;

  public NotificationCenterItemLayout_ViewBinding(NotificationCenterItemLayout target, View source) {
    super(target, source);

    this.target = target;

    // The string names the field in the error that is raised when the view is absent or has the
    // wrong class.
    target.itemLayout = Utils.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", ImageView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvCreatedAt = Utils.findRequiredViewAsType(source, R.id.tv_created_at, "field 'tvCreatedAt'", TextView.class);
    target.navigator = Utils.findRequiredView(source, R.id.navigation_arrow, "field 'navigator'");
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.rlThumbnail = Utils.findRequiredViewAsType(source, R.id.rl_thumbnail, "field 'rlThumbnail'", RelativeLayout.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
    target.tvThumbnailText = Utils.findRequiredViewAsType(source, R.id.tv_thumbnail_text, "field 'tvThumbnailText'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationCenterItemLayout target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.ivProfile = null;
    target.tvMessage = null;
    target.tvContent = null;
    target.tvCreatedAt = null;
    target.navigator = null;
    target.arrow = null;
    target.rlThumbnail = null;
    target.ivThumbnail = null;
    target.tvThumbnailText = null;

    super.unbind();
  }
}
