/*
 * Binds the layout's preview ImageView into ivImage when the view is created, and clears that
 * field and the parent bindings on unbind.
 */
package com.kakao.channel.media.picker;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class MediaPickerFullViewItemLayout_ViewBinding extends BaseLayout_ViewBinding {
  private MediaPickerFullViewItemLayout target;

  public MediaPickerFullViewItemLayout_ViewBinding(MediaPickerFullViewItemLayout target, View source) {
    super(target, source);

    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MediaPickerFullViewItemLayout target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;

    super.unbind();
  }
}
