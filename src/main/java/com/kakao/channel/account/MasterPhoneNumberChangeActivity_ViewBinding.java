/*
 * Attaches requestSmsToken to the submit button of MasterPhoneNumberChangeActivity. By default it
 * finds the button in the window's decor view. unbind detaches that listener.
 */
package com.kakao.channel.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class MasterPhoneNumberChangeActivity_ViewBinding implements Unbinder {
  private MasterPhoneNumberChangeActivity target;

  private View view7f0900aa;

  public MasterPhoneNumberChangeActivity_ViewBinding(MasterPhoneNumberChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MasterPhoneNumberChangeActivity_ViewBinding(final MasterPhoneNumberChangeActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'requestSmsToken'");
    view7f0900aa = view;
    // The listener is debounced, so rapid repeated taps run requestSmsToken once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestSmsToken();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0900aa.setOnClickListener(null);
    view7f0900aa = null;
  }
}
