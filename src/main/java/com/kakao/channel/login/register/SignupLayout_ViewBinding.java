/*
 * Binds SignupLayout's two ClearableEditText inputs, the verification description and the
 * next-step view after the base binding. Unbind nulls them, then delegates to the base.
 */
package com.kakao.channel.login.register;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class SignupLayout_ViewBinding extends BaseLayout_ViewBinding {
  private SignupLayout target;

  public SignupLayout_ViewBinding(SignupLayout target, View source) {
    // Base fields are bound before this class's own fields.
    super(target, source);

    this.target = target;

    // The name input is bound from R.id.title. A missing view, or one that is not a
    // ClearableEditText, makes binding throw with the field named.
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.title, "field 'nameInput'", ClearableEditText.class);
    target.phoneNumberInput = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumberInput'", ClearableEditText.class);
    target.descPhoneNumberVerification = Utils.findRequiredViewAsType(source, R.id.desc_phone_number_verification, "field 'descPhoneNumberVerification'", TextView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.nextstep, "field 'done'", TextView.class);
  }

  @Override
  public void unbind() {
    SignupLayout target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameInput = null;
    target.phoneNumberInput = null;
    target.descPhoneNumberVerification = null;
    target.done = null;

    // Base bindings are released after this class's fields are cleared.
    super.unbind();
  }
}
