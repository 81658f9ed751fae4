/*
 * Looks up the trim bar, both handles, both padding views, the thumbnail list, the time ruler and
 * the progress image by id under a source view, and stores them in the matching MediaTrimView
 * fields. unbind drops all eight references again, and each instance can be cleared once.
 */
package com.kakao.channel.ui.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class MediaTrimView_ViewBinding implements Unbinder {
  private MediaTrimView target;

  /**
   * Uses the target itself as the root to search, for when the MediaTrimView holds its own child
   * views.
   */
  public MediaTrimView_ViewBinding(MediaTrimView target) {
    this(target, target);
  }

  public MediaTrimView_ViewBinding(MediaTrimView target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source, so a
    // layout missing any of these views fails at construction instead of leaving a null field.
    target.trimBar = Utils.findRequiredView(source, R.id.ll_trim_bar, "field 'trimBar'");
    target.leftHandle = Utils.findRequiredView(source, R.id.iv_left_handle, "field 'leftHandle'");
    target.rightHandle = Utils.findRequiredView(source, R.id.iv_right_handle, "field 'rightHandle'");
    target.leftPadding = Utils.findRequiredView(source, R.id.v_left_padding, "field 'leftPadding'");
    target.rightPadding = Utils.findRequiredView(source, R.id.v_right_padding, "field 'rightPadding'");
    target.thumbnailView = Utils.findRequiredViewAsType(source, R.id.rv_thumbnail_view, "field 'thumbnailView'", RecyclerView.class);
    target.timeRulerView = Utils.findRequiredViewAsType(source, R.id.trv_ruler_view, "field 'timeRulerView'", TimeRulerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.iv_progressbar, "field 'progressBar'", ImageView.class);
  }

  @Override
  public void unbind() {
    MediaTrimView target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trimBar = null;
    target.leftHandle = null;
    target.rightHandle = null;
    target.leftPadding = null;
    target.rightPadding = null;
    target.thumbnailView = null;
    target.timeRulerView = null;
    target.progressBar = null;
  }
}
