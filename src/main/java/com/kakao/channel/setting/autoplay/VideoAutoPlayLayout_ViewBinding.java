/*
 * Wires the twelve clickable views of a VideoAutoPlayLayout to its click handlers and removes that
 * wiring again. The constructor first lets BaseLayout_ViewBinding do its own binding. For each id
 * it then looks up the view, keeps it in a field and attaches a listener. That listener forwards
 * the clicked view to onQualityClick for the six quality ids or to onAutoPlayClick for the six
 * auto-play ids. unbind detaches every listener it attached and clears the fields before handing
 * over to the parent's unbind, and it may be called only once.
 */
package com.kakao.channel.setting.autoplay;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class VideoAutoPlayLayout_ViewBinding extends BaseLayout_ViewBinding {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private VideoAutoPlayLayout target;

  /**
   * Each of these fields holds one view found in the constructor so unbind can detach its listener
   * later; each is paired with one R.id as assigned below.
   */
  private View view2131296969;

  private View view2131297086;

  private View view2131296970;

  private View view2131297087;

  private View view2131296971;

  private View view2131297088;

  private View view2131296968;

  private View view2131297082;

  private View view2131296973;

  private View view2131297094;

  private View view2131296972;

  private View view2131297090;

  /**
   * findRequiredView throws if an id is absent from source, so the layout must contain all twelve
   * views.
   */
  public VideoAutoPlayLayout_ViewBinding(final VideoAutoPlayLayout target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The first six bindings cover the quality rows and radio buttons; the listener passes the
    // clicked view, whose id onQualityClick then switches on.
    view = Utils.findRequiredView(source, R.id.mode_hd_always, "method 'onQualityClick'");
    view2131296969 = view;
    // The debouncing listener forwards a click to doClick and ignores clicks that arrive before it
    // re-enables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQualityClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_hd_always, "method 'onQualityClick'");
    view2131297086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQualityClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_hd_wifi, "method 'onQualityClick'");
    view2131296970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQualityClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_hd_wifi, "method 'onQualityClick'");
    view2131297087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQualityClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_low, "method 'onQualityClick'");
    view2131296971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQualityClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_low, "method 'onQualityClick'");
    view2131297088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQualityClick(p0);
      }
    });
    // The last six bindings cover the auto-play rows and radio buttons and route to
    // onAutoPlayClick instead.
    view = Utils.findRequiredView(source, R.id.mode_always, "method 'onAutoPlayClick'");
    view2131296968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_always, "method 'onAutoPlayClick'");
    view2131297082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_wifi, "method 'onAutoPlayClick'");
    view2131296973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_wifi, "method 'onAutoPlayClick'");
    view2131297094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_none, "method 'onAutoPlayClick'");
    view2131296972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_none, "method 'onAutoPlayClick'");
    view2131297090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoPlayClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call, since target is nulled just below.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Removing each listener matters because the listeners capture target, and the views could
    // otherwise keep the layout reachable after unbinding.
    view2131296969.setOnClickListener(null);
    view2131296969 = null;
    view2131297086.setOnClickListener(null);
    view2131297086 = null;
    view2131296970.setOnClickListener(null);
    view2131296970 = null;
    view2131297087.setOnClickListener(null);
    view2131297087 = null;
    view2131296971.setOnClickListener(null);
    view2131296971 = null;
    view2131297088.setOnClickListener(null);
    view2131297088 = null;
    view2131296968.setOnClickListener(null);
    view2131296968 = null;
    view2131297082.setOnClickListener(null);
    view2131297082 = null;
    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131297094.setOnClickListener(null);
    view2131297094 = null;
    view2131296972.setOnClickListener(null);
    view2131296972 = null;
    view2131297090.setOnClickListener(null);
    view2131297090 = null;

    // The parent's unbind runs last, after this class has released everything it bound.
    super.unbind();
  }
}
