/*
 * Binds a VideoInlinePlayerLayout's views from its root into the layout's fields. Clicks on the
 * sound control, play button, thumbnail and texture view go through debouncing listeners to
 * target.onClick. The clicked views are kept in this object so that unbind can detach their
 * listeners later. unbind clears the fields and listeners, and it can run only once.
 */
package com.kakao.channel.common.video;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

import es.claucookie.miniequalizerlibrary.EqualizerView;

/**
 * Butter Knife binding. The texture view is made only when a video plays, so its click is bound
 * only when the view is already there.
 */
public class VideoInlinePlayerLayout_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and null marks the bindings as cleared.
   */
  private VideoInlinePlayerLayout target;

  private View viewPlayBtn;

  private View viewThumbnail;

  private View viewTexture;

  private View viewSoundControl;

  public VideoInlinePlayerLayout_ViewBinding(final VideoInlinePlayerLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is of another type. The
    // description string is used in that error message.
    target.muteBtn = Utils.findRequiredViewAsType(source, R.id.mute, "field 'muteBtn'", ImageView.class);
    target.equalizer = Utils.findRequiredViewAsType(source, R.id.equalizer, "field 'equalizer'", EqualizerView.class);
    view = Utils.findRequiredView(source, R.id.sound_control, "field 'soundControl' and method 'onClick'");
    target.soundControl = view;
    viewSoundControl = view;
    // The Butter Knife debouncing listener drops clicks that come too quickly after one it has
    // just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vVideoBackground = Utils.findRequiredViewAsType(source, R.id.v_video_background, "field 'vVideoBackground'", ImageView.class);
    target.rlHolder = Utils.findRequiredViewAsType(source, R.id.ll_video_holder, "field 'rlHolder'", FrameLayout.class);
    // The play button only gets a click listener. No layout field holds it.
    view = Utils.findRequiredView(source, R.id.iv_play_btn, "method 'onClick'");
    viewPlayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_thumbnail, "method 'onClick'");
    viewThumbnail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A plain findViewById is used here, so a missing texture view is skipped instead of throwing.
    view = source.findViewById(R.id.video_texture_view);
    if (view != null) {
      viewTexture = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    VideoInlinePlayerLayout target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.muteBtn = null;
    target.equalizer = null;
    target.soundControl = null;
    target.vVideoBackground = null;
    target.rlHolder = null;

    // The constructor always binds these three views, so they need no null check. The texture view
    // may be absent.
    viewSoundControl.setOnClickListener(null);
    viewSoundControl = null;
    viewPlayBtn.setOnClickListener(null);
    viewPlayBtn = null;
    viewThumbnail.setOnClickListener(null);
    viewThumbnail = null;
    if (viewTexture != null) {
      viewTexture.setOnClickListener(null);
      viewTexture = null;
    }
  }
}
