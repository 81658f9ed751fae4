/*
 * Connects SignupActivity's next-step and help views to nextStep and onHelpClick through debounced
 * click listeners. Both views are kept so unbind can detach the listeners; a second unbind throws.
 */
package com.kakao.channel.login.register;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  /**
   * Next-step view kept for unbind; the field below holds the help view.
   */
  private View view2131297014;

  private View view2131296710;

  public SignupActivity_ViewBinding(SignupActivity target) {
    // With no explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    // A missing nextstep or help id makes binding throw, with the method named in the message.
    view = Utils.findRequiredView(source, R.id.nextstep, "method 'nextStep'");
    view2131297014 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'onHelpClick'");
    view2131296710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpClick();
      }
    });
  }

  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops clicks from reaching the released activity.
    view2131297014.setOnClickListener(null);
    view2131297014 = null;
    view2131296710.setOnClickListener(null);
    view2131296710 = null;
  }
}
