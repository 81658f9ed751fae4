/*
 * Fills PolicyGuideLayout's four view fields after the base binding runs. On unbind it clears them
 * before releasing the base binding.
 */
package com.kakao.channel.login.register;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class PolicyGuideLayout_ViewBinding extends BaseLayout_ViewBinding {
  private PolicyGuideLayout target;

  public PolicyGuideLayout_ViewBinding(PolicyGuideLayout target, View source) {
    // Base fields are bound before this class's own fields.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of the given class,
    // naming the field in the message.
    target.cbPrivacy = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'cbPrivacy'", CheckBox.class);
    target.agreementPreview = Utils.findRequiredViewAsType(source, R.id.agreement_preview, "field 'agreementPreview'", TextView.class);
    target.privacyPreview = Utils.findRequiredViewAsType(source, R.id.privacy_preview, "field 'privacyPreview'", TextView.class);
    target.agreeAndProceed = Utils.findRequiredViewAsType(source, R.id.btn_agree_and_proceed, "field 'agreeAndProceed'", TextView.class);
  }

  @Override
  public void unbind() {
    PolicyGuideLayout target = this.target;
    // A second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbPrivacy = null;
    target.agreementPreview = null;
    target.privacyPreview = null;
    target.agreeAndProceed = null;

    // Base cleanup runs last, the reverse of the constructor's order.
    super.unbind();
  }
}
