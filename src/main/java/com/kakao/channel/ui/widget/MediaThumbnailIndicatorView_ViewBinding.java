/*
 * Looks up the strip and the preview container by id inside the source view and stores them in the
 * widget's fields, then clears those fields on unbind. One instance covers one bind and one
 * unbind.
 */
package com.kakao.channel.ui.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class MediaThumbnailIndicatorView_ViewBinding implements Unbinder {
  private MediaThumbnailIndicatorView target;

  public MediaThumbnailIndicatorView_ViewBinding(MediaThumbnailIndicatorView target) {
    this(target, target);
  }

  /**
   * findRequiredViewAsType throws if the id is absent or the view has another type, so a bad
   * layout fails here rather than later.
   */
  public MediaThumbnailIndicatorView_ViewBinding(MediaThumbnailIndicatorView target, View source) {
    this.target = target;

    target.thumbnails = Utils.findRequiredViewAsType(source, R.id.ll_thumbnail, "field 'thumbnails'", LinearLayout.class);
    target.previewContainer = Utils.findRequiredViewAsType(source, R.id.fl_preview_container, "field 'previewContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MediaThumbnailIndicatorView target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnails = null;
    target.previewContainer = null;
  }
}
