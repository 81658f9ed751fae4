/*
 * Attaches click handlers to the channel deletion screen's two buttons and detaches them on
 * unbind. The constructor looks up both views and wires them to the target's methods. unbind drops
 * the target and both view references, and may run only once.
 */
package com.kakao.channel.info;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

/**
 * Routes btn_reset_password clicks to onResetPassword() and btn_submit clicks to onSubmit().
 */
public class ChannelRemoveActivity_ViewBinding implements Unbinder {
  private ChannelRemoveActivity target;

  private View resetPasswordView;

  private View submitView;

  public ChannelRemoveActivity_ViewBinding(ChannelRemoveActivity target) {
    // Without a source view, lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public ChannelRemoveActivity_ViewBinding(final ChannelRemoveActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent, and the description names the bound method in
    // that error.
    resetPasswordView = Utils.findRequiredView(source, R.id.btn_reset_password, "method 'onResetPassword'");
    // The debouncing listener ignores further clicks until its re-enabling post runs on the main
    // thread.
    resetPasswordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetPassword();
      }
    });
    submitView = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
