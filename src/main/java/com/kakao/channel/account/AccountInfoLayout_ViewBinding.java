/*
 * ButterKnife binding that fills each view field of an AccountInfoLayout from the inflated source
 * view, then clears them all on unbind before handing off to the base binding.
 */
package com.kakao.channel.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class AccountInfoLayout_ViewBinding extends BaseLayout_ViewBinding {
  private AccountInfoLayout target;

  public AccountInfoLayout_ViewBinding(AccountInfoLayout target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the ID is missing from the layout, or, for typed lookups, if the view
    // has another type; the quoted field description goes into that error message.
    target.profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'profile'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'account'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phone'", TextView.class);
    target.phone2 = Utils.findRequiredViewAsType(source, R.id.et_phone2, "field 'phone2'", TextView.class);
    target.mail = Utils.findRequiredViewAsType(source, R.id.et_mail, "field 'mail'", TextView.class);
    target.submitButton = Utils.findRequiredView(source, R.id.btn_submit, "field 'submitButton'");
    target.modifyPhoneButton = Utils.findRequiredView(source, R.id.btn_modify_phone, "field 'modifyPhoneButton'");
    target.modifyExtraPhoneButton = Utils.findRequiredView(source, R.id.btn_modify_phone2, "field 'modifyExtraPhoneButton'");
    target.modifyExtraEmailButton = Utils.findRequiredView(source, R.id.btn_modify_mail, "field 'modifyExtraEmailButton'");
  }

  @Override
  public void unbind() {
    AccountInfoLayout target = this.target;
    // A second unbind fails at once, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the layout's references to the views, so it no longer holds the
    // view hierarchy.
    target.profile = null;
    target.name = null;
    target.account = null;
    target.phone = null;
    target.phone2 = null;
    target.mail = null;
    target.submitButton = null;
    target.modifyPhoneButton = null;
    target.modifyExtraPhoneButton = null;
    target.modifyExtraEmailButton = null;

    // The base class's bindings are released last, after this class's own fields.
    super.unbind();
  }
}
