package com.kakao.channel.info;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class ChannelRemoveActivity_ViewBinding implements Unbinder {
  private ChannelRemoveActivity target;

  private View resetPasswordButton;

  private View submitButton;

  public ChannelRemoveActivity_ViewBinding(ChannelRemoveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChannelRemoveActivity_ViewBinding(final ChannelRemoveActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_reset_password, "method 'onResetPassword'");
    resetPasswordButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    resetPasswordButton.setOnClickListener(null);
    resetPasswordButton = null;
    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
