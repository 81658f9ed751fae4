/*
 * Connects MasterPhoneNumberChangeLayout to its views. The constructor runs the base binding first
 * and then looks up the phone number field and the submit button by id. unbind clears them and
 * then hands over to the base unbind.
 */
package com.kakao.channel.account;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class MasterPhoneNumberChangeLayout_ViewBinding extends BaseLayout_ViewBinding {
  private MasterPhoneNumberChangeLayout target;

  public MasterPhoneNumberChangeLayout_ViewBinding(MasterPhoneNumberChangeLayout target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required, so a missing view or a view of the wrong type fails here, at bind
    // time.
    target.phoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneNumberEditText'", ClearableEditText.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'submitButton'", TextView.class);
  }

  @Override
  public void unbind() {
    MasterPhoneNumberChangeLayout target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumberEditText = null;
    target.submitButton = null;

    super.unbind();
  }
}
