/*
 * View holder for the account info tab. ButterKnife binds the profile image, name, account, phone,
 * secondary phone, email and four buttons from account_info_fragment, and plain getters expose
 * them to AccountInfoFragment. The ActionCode annotations give each button the same action-log
 * code the fragment logs on click.
 */
package com.kakao.channel.account;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;

@LayoutId(R.layout.account_info_fragment)
public class AccountInfoLayout extends BaseLayout {
    /**
     * The fields are package-private so the generated AccountInfoLayout_ViewBinding can assign
     * them directly.
     */
    @BindView(R.id.iv_profile)
    ImageView profile;
    @BindView(R.id.tv_name)
    TextView name;
    @BindView(R.id.tv_account)
    TextView account;
    @BindView(R.id.et_phone)
    TextView phone;
    @BindView(R.id.et_phone2)
    TextView phone2;
    @BindView(R.id.et_mail)
    TextView mail;

    @BindView(R.id.btn_submit)
    @ActionCode(IulogConsts.Action.A_121)
    View submitButton;
    @BindView(R.id.btn_modify_phone)
    @ActionCode(IulogConsts.Action.A_278)
    View modifyPhoneButton;
    @BindView(R.id.btn_modify_phone2)
    @ActionCode(IulogConsts.Action.A_325)
    View modifyExtraPhoneButton;
    @BindView(R.id.btn_modify_mail)
    @ActionCode(IulogConsts.Action.A_324)
    View modifyExtraEmailButton;

    public AccountInfoLayout(Activity activity) {
        super(activity);
    }

    public TextView getAccount() {
        return this.account;
    }

    /**
     * Returns the mail view, which shows the secondary email.
     */
    public TextView getEmail() {
        return this.mail;
    }

    public View getModifyExtraEmailButton() {
        return this.modifyExtraEmailButton;
    }
    public View getModifyExtraPhoneButton() {
        return this.modifyExtraPhoneButton;
    }

    public View getModifyPhoneButton() {
        return this.modifyPhoneButton;
    }

    public TextView getName() {
        return this.name;
    }

    public TextView getPhone() {
        return this.phone;
    }
    /**
     * phone2 shows the secondary phone, while getPhone returns the view for the primary phone from
     * the response.
     */
    public TextView getPhone2() {
        return this.phone2;
    }

    public ImageView getProfile() {
        return this.profile;
    }

    public View getSubmitButton() {
        return this.submitButton;
    }
}
