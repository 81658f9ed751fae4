/*
 * Connects UneditableImagePageLayout's imageView to the required view iv_preview in the page's
 * source view, and clears it again on unbind.
 */
package com.kakao.channel.media.image;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class UneditableImagePageLayout_ViewBinding extends BaseLayout_ViewBinding {
  private UneditableImagePageLayout target;

  public UneditableImagePageLayout_ViewBinding(UneditableImagePageLayout target, View source) {
    super(target, source);

    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds the target already null and throws, so bindings are released once
    // before the base class clears its own.
    UneditableImagePageLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    super.unbind();
  }
}
