/*
 * Binds the fields of a VideoClipEditorLayout to views found by id under a source view, and wires
 * click listeners that forward to the layout's handler methods. The constructor calls the base
 * binding first, then fills fields and listeners. unbind undoes this: it nulls the layout's
 * fields, detaches every listener and then calls the base unbind. Each clickable view is also kept
 * in a field of this class so its listener can be removed after the layout's own fields are
 * cleared. A second unbind throws, because the first clears target.
 */
package com.kakao.channel.media.video;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.DraggableHorizontalScrollView;
import com.kakao.channel.common.ui.ProfileImageView;
import com.kakao.channel.ui.widget.MediaTrimView;
import com.kakao.channel.ui.widget.SingleContentViewLayout;

public class VideoClipEditorLayout_ViewBinding extends BaseLayout_ViewBinding {
  /**
   * Nulled by unbind; a null value marks the binding as already cleared.
   */
  private VideoClipEditorLayout target;

  /**
   * Clickable views are held here, separately from the layout's fields, so unbind can reach them
   * to clear their listeners.
   */
  private View viewTvBgm;

  private View viewBtNext;

  private View viewIvBtnClips;

  private View viewIvBtnTrim;

  private View viewIvBtnFilter;

  private View viewIvBtnTimelapse;

  private View viewIvBtnBgm;

  private View viewTvBtn1x;

  private View viewTvBtn2x;

  private View viewTvBtn3x;

  private View viewTvBtn4x;

  private View viewBtBack;

  /**
   * Each findRequiredView call throws when the id is missing under source, so a layout file
   * lacking any of these ids fails at bind time; the string argument names the field or method for
   * that error message.
   */
  public VideoClipEditorLayout_ViewBinding(final VideoClipEditorLayout target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.videoSizeHelper = Utils.findRequiredViewAsType(source, R.id.rl_video_size_helper, "field 'videoSizeHelper'", ViewGroup.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.rl_video_container, "field 'videoContainer'", ViewGroup.class);
    target.glSurfaceView = Utils.findRequiredViewAsType(source, R.id.gl_view, "field 'glSurfaceView'", GLSurfaceView.class);
    // tv_bgm is both stored as bgmTitle and made clickable; castView checks that it really is a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_bgm, "field 'bgmTitle' and method 'onBgmClick'");
    target.bgmTitle = Utils.castView(view, R.id.tv_bgm, "field 'bgmTitle'", TextView.class);
    viewTvBgm = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not run
    // onBgmClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBgmClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'progressBar'", RoundCornerProgressBar.class);
    target.progressPadding = Utils.findRequiredView(source, R.id.v_progress_padding, "field 'progressPadding'");
    target.actionContentView = Utils.findRequiredViewAsType(source, R.id.fl_action_content_view, "field 'actionContentView'", SingleContentViewLayout.class);
    target.clipOrderView = Utils.findRequiredViewAsType(source, R.id.sv_clip_order, "field 'clipOrderView'", DraggableHorizontalScrollView.class);
    target.filterListView = Utils.findRequiredViewAsType(source, R.id.rv_filter_list, "field 'filterListView'", RecyclerView.class);
    target.filterIntensitySeekBar = Utils.findRequiredViewAsType(source, R.id.sb_intensity, "field 'filterIntensitySeekBar'", SeekBar.class);
    target.intensityValue = Utils.findRequiredViewAsType(source, R.id.tv_intensity_value, "field 'intensityValue'", TextView.class);
    target.bgmListView = Utils.findRequiredViewAsType(source, R.id.rv_bgm_list, "field 'bgmListView'", RecyclerView.class);
    target.outroView = Utils.findRequiredViewAsType(source, R.id.outro, "field 'outroView'", ViewGroup.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile, "field 'profileImage'", ProfileImageView.class);
    target.defaultProfile = Utils.findRequiredViewAsType(source, R.id.default_profile, "field 'defaultProfile'", ImageView.class);
    target.outroDate = Utils.findRequiredViewAsType(source, R.id.outro_date, "field 'outroDate'", TextView.class);
    target.outroTitle = Utils.findRequiredViewAsType(source, R.id.outro_title, "field 'outroTitle'", TextView.class);
    target.filterTitle = Utils.findRequiredViewAsType(source, R.id.tv_filter_title, "field 'filterTitle'", TextView.class);
    target.trimView = Utils.findRequiredViewAsType(source, R.id.v_trim, "field 'trimView'", MediaTrimView.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'nextBtn' and method 'onNextClick'");
    target.nextBtn = Utils.castView(view, R.id.bt_next, "field 'nextBtn'", Button.class);
    viewBtNext = view;
    // The same debouncing keeps a double tap from calling onNextClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.trimDesc = Utils.findRequiredViewAsType(source, R.id.tv_trim_desc, "field 'trimDesc'", TextView.class);
    // The five action buttons share onActionClick, which receives the clicked view so one handler
    // can tell them apart.
    view = Utils.findRequiredView(source, R.id.iv_btn_clips, "method 'onActionClick'");
    viewIvBtnClips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_btn_trim, "method 'onActionClick'");
    viewIvBtnTrim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_btn_filter, "method 'onActionClick'");
    viewIvBtnFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_btn_timelapse, "method 'onActionClick'");
    viewIvBtnTimelapse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_btn_bgm, "method 'onActionClick'");
    viewIvBtnBgm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    // The four speed buttons share onTimelapseClick in the same way, receiving the clicked view.
    view = Utils.findRequiredView(source, R.id.tv_btn_1x, "method 'onTimelapseClick'");
    viewTvBtn1x = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimelapseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_2x, "method 'onTimelapseClick'");
    viewTvBtn2x = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimelapseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_3x, "method 'onTimelapseClick'");
    viewTvBtn3x = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimelapseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_4x, "method 'onTimelapseClick'");
    viewTvBtn4x = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimelapseClick(p0);
      }
    });
    // The on-screen back button calls onBackClick; system back is handled separately by the
    // activity through layout.onBackPressed.
    view = Utils.findRequiredView(source, R.id.bt_back, "method 'onBackClick'");
    viewBtBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // The same five action views are looked up again and collected into one list in argument
    // order: clips, trim, filter, timelapse, bgm. findRequiredView throws rather than returning
    // null, so the null filtering removes nothing here.
    target.actionBtns = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.iv_btn_clips, "field 'actionBtns'"), Utils.findRequiredView(source, R.id.iv_btn_trim, "field 'actionBtns'"), Utils.findRequiredView(source, R.id.iv_btn_filter, "field 'actionBtns'"), Utils.findRequiredView(source, R.id.iv_btn_timelapse, "field 'actionBtns'"), Utils.findRequiredView(source, R.id.iv_btn_bgm, "field 'actionBtns'"));
    // Speed buttons are collected in the order 1x, 2x, 3x, 4x.
    target.timelapseBtns = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.tv_btn_1x, "field 'timelapseBtns'"), Utils.findRequiredView(source, R.id.tv_btn_2x, "field 'timelapseBtns'"), Utils.findRequiredView(source, R.id.tv_btn_3x, "field 'timelapseBtns'"), Utils.findRequiredView(source, R.id.tv_btn_4x, "field 'timelapseBtns'"));
  }

  @Override
  public void unbind() {
    VideoClipEditorLayout target = this.target;
    // Guards against a second unbind: the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The layout stops referring to any bound view, so views are not reached through it after
    // unbinding.
    target.videoSizeHelper = null;
    target.videoContainer = null;
    target.glSurfaceView = null;
    target.bgmTitle = null;
    target.progressBar = null;
    target.progressPadding = null;
    target.actionContentView = null;
    target.clipOrderView = null;
    target.filterListView = null;
    target.filterIntensitySeekBar = null;
    target.intensityValue = null;
    target.bgmListView = null;
    target.outroView = null;
    target.profileImage = null;
    target.defaultProfile = null;
    target.outroDate = null;
    target.outroTitle = null;
    target.filterTitle = null;
    target.trimView = null;
    target.nextBtn = null;
    target.trimDesc = null;
    target.actionBtns = null;
    target.timelapseBtns = null;

    // Each listener captures target, so clearing the listeners stops the views from keeping the
    // layout reachable.
    viewTvBgm.setOnClickListener(null);
    viewTvBgm = null;
    viewBtNext.setOnClickListener(null);
    viewBtNext = null;
    viewIvBtnClips.setOnClickListener(null);
    viewIvBtnClips = null;
    viewIvBtnTrim.setOnClickListener(null);
    viewIvBtnTrim = null;
    viewIvBtnFilter.setOnClickListener(null);
    viewIvBtnFilter = null;
    viewIvBtnTimelapse.setOnClickListener(null);
    viewIvBtnTimelapse = null;
    viewIvBtnBgm.setOnClickListener(null);
    viewIvBtnBgm = null;
    viewTvBtn1x.setOnClickListener(null);
    viewTvBtn1x = null;
    viewTvBtn2x.setOnClickListener(null);
    viewTvBtn2x = null;
    viewTvBtn3x.setOnClickListener(null);
    viewTvBtn3x = null;
    viewTvBtn4x.setOnClickListener(null);
    viewTvBtn4x = null;
    viewBtBack.setOnClickListener(null);
    viewBtBack = null;

    // The base unbind runs last, the reverse of the constructor, which calls super first.
    super.unbind();
  }
}
