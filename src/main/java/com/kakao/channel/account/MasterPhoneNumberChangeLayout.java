/*
 * This view wrapper for the phone number change screen gives the activity the editable number
 * field and the submit button. The activity reads and writes the number through it.
 */
package com.kakao.channel.account;

import android.app.Activity;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(R.layout.master_phone_number_change_activity)
public class MasterPhoneNumberChangeLayout extends ToolbarBaseLayout {
    @BindView(R.id.et_phone)
    ClearableEditText phoneNumberEditText;
    @BindView(R.id.btn_submit)
    @ActionCode(IulogConsts.Action.A_279)
    TextView submitButton;

    public MasterPhoneNumberChangeLayout(Activity context) {
        super(context);
    }

    public String getPhoneNumber(){
        // Returns the field's text converted with toString.
        return phoneNumberEditText.getText().toString();
    }

    public void setPhoneNumber(String phoneNumber){
        phoneNumberEditText.setText(phoneNumber);
    }

    public void showPhoneValidationDialog(){
        // The message puts the entered number in front of the check-number string resource, and
        // null is passed as the dialog's action.
        showDialog(getPhoneNumber()+getActivity().getString(R.string.msg_check_phone_number), null, true);
    }

    public ClearableEditText getPhoneNumberEditText() {
        return phoneNumberEditText;
    }

    public TextView getSubmitButton() {
        return submitButton;
    }
}
