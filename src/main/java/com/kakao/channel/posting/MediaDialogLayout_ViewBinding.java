/*
 * Uses Butterknife's Utils to bind the photo, video and link rows of MediaDialogLayout by view id,
 * throwing if any view is missing or of the wrong type. unbind nulls the three fields, then
 * releases the base bindings.
 */
package com.kakao.channel.posting;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class MediaDialogLayout_ViewBinding extends BaseLayout_ViewBinding {
  private MediaDialogLayout target;

  public MediaDialogLayout_ViewBinding(MediaDialogLayout target, View source) {
    super(target, source);

    this.target = target;

    target.llAddPhoto = Utils.findRequiredViewAsType(source, R.id.ll_addphoto, "field 'llAddPhoto'", LinearLayout.class);
    target.llAddVideo = Utils.findRequiredViewAsType(source, R.id.ll_addvideo, "field 'llAddVideo'", LinearLayout.class);
    target.llAddLink = Utils.findRequiredViewAsType(source, R.id.ll_addlink, "field 'llAddLink'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MediaDialogLayout target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAddPhoto = null;
    target.llAddVideo = null;
    target.llAddLink = null;

    super.unbind();
  }
}
