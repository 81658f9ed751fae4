/*
 * Connects GifAutoPlayLayout to its views. The base binding runs first, then this class looks up
 * six clickable views, a mode row and a radio button for each of always, wifi and none. Each one
 * gets a debouncing click listener that forwards to onClick. The views are kept in fields so
 * unbind can remove the listeners and drop the references before passing on to the base unbind.
 */
package com.kakao.channel.setting.autoplay;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class GifAutoPlayLayout_ViewBinding extends BaseLayout_ViewBinding {
  private GifAutoPlayLayout target;

  private View modeAlwaysView;

  private View radioAlwaysView;

  private View modeWifiView;

  private View radioWifiView;

  private View modeNoneView;

  private View radioNoneView;

  public GifAutoPlayLayout_ViewBinding(final GifAutoPlayLayout target, View source) {
    // The base binding handles the fields declared by the parent layout class, so it has to run
    // before this class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    // All six ids are required; if any is missing from the layout, the lookup throws and the
    // binding fails.
    view = Utils.findRequiredView(source, R.id.mode_always, "method 'onClick'");
    modeAlwaysView = view;
    // DebouncingOnClickListener ignores quick repeat clicks, so one tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_always, "method 'onClick'");
    radioAlwaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_wifi, "method 'onClick'");
    modeWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_wifi, "method 'onClick'");
    radioWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_none, "method 'onClick'");
    modeNoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_none, "method 'onClick'");
    radioNoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means this binding was already cleared, so a repeated unbind throws instead of
    // touching null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    modeAlwaysView.setOnClickListener(null);
    modeAlwaysView = null;
    radioAlwaysView.setOnClickListener(null);
    radioAlwaysView = null;
    modeWifiView.setOnClickListener(null);
    modeWifiView = null;
    radioWifiView.setOnClickListener(null);
    radioWifiView = null;
    modeNoneView.setOnClickListener(null);
    modeNoneView = null;
    radioNoneView.setOnClickListener(null);
    radioNoneView = null;

    // The base unbind runs last, after this class has removed its own listeners.
    super.unbind();
  }
}
