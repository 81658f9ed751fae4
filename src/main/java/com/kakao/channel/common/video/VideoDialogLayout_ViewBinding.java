/*
 * Assigns each annotated view field of a VideoDialogLayout from the source view by id when it is
 * constructed, and sets them all back to null on unbind.
 */
package com.kakao.channel.common.video;

import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class VideoDialogLayout_ViewBinding extends BaseLayout_ViewBinding {
  private VideoDialogLayout target;

  /**
   * Each findRequired call throws if the id is missing from the source, naming the field in the
   * message, so binding fails fast.
   */
  public VideoDialogLayout_ViewBinding(VideoDialogLayout target, View source) {
    super(target, source);

    this.target = target;

    target.vPlayButton = Utils.findRequiredView(source, R.id.iv_play_btn, "field 'vPlayButton'");
    target.vPauseButton = Utils.findRequiredView(source, R.id.iv_pause_btn, "field 'vPauseButton'");
    target.svVideo = Utils.findRequiredViewAsType(source, R.id.sv_video_full, "field 'svVideo'", SurfaceView.class);
    target.sbProgressSeekbar = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgressSeekbar'", SeekBar.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.llMediaController = Utils.findRequiredViewAsType(source, R.id.ll_media_controller, "field 'llMediaController'", LinearLayout.class);
    target.vMediaControllerBg = Utils.findRequiredView(source, R.id.v_media_controller_bg, "field 'vMediaControllerBg'");
    target.gradient = Utils.findRequiredView(source, R.id.gradient, "field 'gradient'");
    target.closeButton = Utils.findRequiredView(source, R.id.iv_close, "field 'closeButton'");
    target.tvVideoDebugInfo = Utils.findRequiredViewAsType(source, R.id.tv_video_debug_info, "field 'tvVideoDebugInfo'", TextView.class);
    target.tvVideoDebugUrl = Utils.findRequiredViewAsType(source, R.id.tv_video_debug_url, "field 'tvVideoDebugUrl'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoDialogLayout target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vPlayButton = null;
    target.vPauseButton = null;
    target.svVideo = null;
    target.sbProgressSeekbar = null;
    target.tvCurrentTime = null;
    target.tvTotalTime = null;
    target.llMediaController = null;
    target.vMediaControllerBg = null;
    target.gradient = null;
    target.closeButton = null;
    target.tvVideoDebugInfo = null;
    target.tvVideoDebugUrl = null;

    // The base class unbinds only after this class has cleared its own fields.
    super.unbind();
  }
}
