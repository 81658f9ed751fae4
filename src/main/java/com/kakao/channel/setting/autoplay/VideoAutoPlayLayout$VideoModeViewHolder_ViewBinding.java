/*
 * Connects a VideoModeViewHolder to its item view: the constructor finds android.R.id.text1 in the
 * source view as a TextView and stores it in the holder's textView, and unbind clears both
 * references.
 */
package com.kakao.channel.setting.autoplay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VideoAutoPlayLayout$VideoModeViewHolder_ViewBinding implements Unbinder {
  private VideoAutoPlayLayout.VideoModeViewHolder target;

  public VideoAutoPlayLayout$VideoModeViewHolder_ViewBinding(
      VideoAutoPlayLayout.VideoModeViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoAutoPlayLayout.VideoModeViewHolder target = this.target;
    // A second call throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
