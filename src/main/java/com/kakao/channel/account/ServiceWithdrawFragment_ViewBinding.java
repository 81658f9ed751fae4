/*
 * Wires the submit button to ServiceWithdrawFragment.onSubmitClick through a debouncing click
 * listener. unbind removes that listener and drops both references, and a second unbind throws.
 */
package com.kakao.channel.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class ServiceWithdrawFragment_ViewBinding implements Unbinder {
  private ServiceWithdrawFragment target;

  /**
   * Keeps the bound submit button so that unbind can remove its listener.
   */
  private View view2131297123;

  public ServiceWithdrawFragment_ViewBinding(final ServiceWithdrawFragment target, View source) {
    this.target = target;

    View view;
    // This lookup is required, so a missing button fails here, at bind time.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmitClick'");
    view2131297123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297123.setOnClickListener(null);
    view2131297123 = null;
  }
}
