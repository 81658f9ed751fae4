/*
 * Wires the image view, sticker preview and progress bar of an ImageEditorPageLayout by id from
 * the source view, after the base class's own views. unbind nulls the same three fields, then
 * clears the base bindings.
 */
package com.kakao.channel.media.image;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ImageEditorImageView;
import com.kakao.channel.common.widget.StickerView;

public class ImageEditorPageLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ImageEditorPageLayout target;

  public ImageEditorPageLayout_ViewBinding(ImageEditorPageLayout target, View source) {
    super(target, source);

    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'imageView'", ImageEditorImageView.class);
    target.stickerPreview = Utils.findRequiredViewAsType(source, R.id.sv_sticker_preview, "field 'stickerPreview'", StickerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ImageEditorPageLayout target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.stickerPreview = null;
    target.progress = null;

    super.unbind();
  }
}
