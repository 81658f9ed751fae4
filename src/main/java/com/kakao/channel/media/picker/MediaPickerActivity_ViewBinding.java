/*
 * Links the fl_create_media view to MediaPickerActivity.onCreateMedia through a debouncing click
 * listener that cuts rapid repeat taps. The one-argument constructor uses the activity's decor
 * view as the root to search, and unbind clears the listener and both references.
 */
package com.kakao.channel.media.picker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class MediaPickerActivity_ViewBinding implements Unbinder {
  private MediaPickerActivity target;

  private View view7f090198;

  public MediaPickerActivity_ViewBinding(MediaPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MediaPickerActivity_ViewBinding(final MediaPickerActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no fl_create_media view; the description string is used in that
    // error.
    view = Utils.findRequiredView(source, R.id.fl_create_media, "method 'onCreateMedia'");
    view7f090198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateMedia();
      }
    });
  }

  @Override
  public void unbind() {
    MediaPickerActivity target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f090198.setOnClickListener(null);
    view7f090198 = null;
  }
}
