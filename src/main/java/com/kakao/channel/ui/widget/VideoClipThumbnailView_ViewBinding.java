/*
 * Wires VideoClipThumbnailView's fields to views found by id under a source view and attaches the
 * delete button's click handler, which calls the view's onDeteteClick. unbind nulls every field
 * and detaches that handler, and a second unbind throws.
 */
package com.kakao.channel.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class VideoClipThumbnailView_ViewBinding implements Unbinder {
  private VideoClipThumbnailView target;

  /**
   * Held separately because unbind nulls target.deleteBtn but still needs the button to remove its
   * click listener.
   */
  private View deleteBtnView;

  public VideoClipThumbnailView_ViewBinding(VideoClipThumbnailView target) {
    this(target, target);
  }

  public VideoClipThumbnailView_ViewBinding(final VideoClipThumbnailView target, View source) {
    this.target = target;

    target.imageFrame = Utils.findRequiredView(source, R.id.imageFrame, "field 'imageFrame'");
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'onDeteteClick'");
    target.deleteBtn = view;
    deleteBtnView = view;
    // DebouncingOnClickListener drops clicks that follow an accepted one too quickly, so a fast
    // double tap reports a single delete.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeteteClick();
      }
    });
    target.duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'duration'", TextView.class);
    target.gradation = Utils.findRequiredView(source, R.id.v_gradation, "field 'gradation'");
  }

  @Override
  public void unbind() {
    VideoClipThumbnailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageFrame = null;
    target.image = null;
    target.deleteBtn = null;
    target.duration = null;
    target.gradation = null;

    // Removing the listener drops its captured reference to target.
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
