/*
 * This screen changes the account's phone number through SMS verification. onCreate fills in the
 * device line number when the phone-number permission is granted. A text watcher keeps the submit
 * button enabled only while the field holds text. On submit, the number is checked against a
 * Korean mobile pattern, stored, and SMSDialogActivity is started for a result. When that result
 * is OK, the stored number, with +82 turned into 0, and the returned code go to putUserPhone. A
 * canceled result does nothing, and any other result shows a toast and closes the screen.
 */
package com.kakao.channel.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.OnClick;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.log.Logger;
import com.kakao.base.permission.PermissionUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ActionLogger;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.util.PermissionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Layout(MasterPhoneNumberChangeLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.PN))
public class MasterPhoneNumberChangeActivity extends ToolbarBaseActivity<MasterPhoneNumberChangeLayout> {
    /**
     * The intent carries no extras.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, MasterPhoneNumberChangeActivity.class);
        return intent;
    }
    /**
     * The pattern takes a +82, 82 or 0 prefix, then 1 and one of 0, 1, 6, 7, 8 or 9, then 7 or 8
     * digits. For example, 01012345678 matches (0, 1, 0, then 8 digits) and so does +821012345678,
     * but 0212345678 fails because the digit after 0 is 2.
     */
    public static final Pattern MOBILE_PHONE  = Pattern.compile("^((?:\\+82)|(?:82)|(?:0))1[016789]\\d{7,8}$");
    /**
     * Holds the number last submitted for verification, or the device line number from onCreate.
     * onActivityResult sends this value, not the field's current text.
     */
    String phoneNumber;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button follows only whether the field holds any characters. The number's format
            // is checked only on submit.
            if(layout.getPhoneNumber() != null && !layout.getPhoneNumber().equals("")){
                layout.getSubmitButton().setEnabled(true);
            }else{
                layout.getSubmitButton().setEnabled(false);
            }
        }
    };
    private boolean validatePhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        Matcher m = MOBILE_PHONE.matcher(phoneNumber);
        // With the ^ and $ anchors, find() succeeds only when the whole string matches.
        return m.find();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result returns without a message, so the user can edit the number and submit
        // again.
        if(resultCode==RESULT_CANCELED){
            return;
        }else if (resultCode != RESULT_OK) {
            Logger.d("result code : %d", resultCode);
            Toast.makeText(this, "failed", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // replace turns every +82 into 0; for example, +821012345678 becomes 01012345678. A
            // number that starts with a bare 82 is sent unchanged.
            if(phoneNumber.startsWith("+82")){
                phoneNumber = phoneNumber.replace("+82", "0");
            }
            // The verification code is read from the result intent's "code" extra.
            Api.CHANNEL_SERVICE.putUserPhone(phoneNumber, data.getStringExtra("code")).enqueue(new ApiListener<PlusUserModel>() {

                @Override
                public void onApiSuccess(PlusUserModel data) {
                    // Success closes the screen. Server errors show a toast and keep it open.
                    finish();
                }

                @Override
                public void onApiNotSuccess(ErrorModel error, int httpResultCode) {
                    // The catch stops a failing message lookup, such as a null error, from
                    // crashing the callback; the exception is only logged.
                    try{
                        String message = error.getMessage();
                        Toast.makeText(MasterPhoneNumberChangeActivity.this, message, Toast.LENGTH_LONG).show();
                    }catch(Exception e){
                        Logger.e(e);
                    }
                }

                @Override
                public void onNetworkError() {
                    super.onNetworkError();
                    Toast.makeText(MasterPhoneNumberChangeActivity.this, "네트워크 연결을 확인해주세요.", Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = PermissionUtils.PhoneNumberPermission;
        // getLine1Number needs the phone-number permission and may return null or empty text. In
        // that case the check below leaves the submit button disabled.
        if(permission != null && PermissionUtil.checkPermission(permission)){
            TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = tMgr.getLine1Number();
        }

        if(!TextUtils.isEmpty(phoneNumber)){
            layout.setPhoneNumber(phoneNumber);
        }else{
            layout.getSubmitButton().setEnabled(false);
        }
        // The watcher is attached after the field is filled in, so setPhoneNumber does not trigger
        // it. The button's first state comes from the branch above.
        layout.getPhoneNumberEditText().getEditText().addTextChangedListener(textWatcher);

        ActionLogger.injectAction(layout);
    }

    @OnClick(R.id.btn_submit)
    public void requestSmsToken(){
        actionlog(IulogConsts.Action.A_279);
        String phoneNumber = layout.getPhoneNumber();
        if(!validatePhoneNumber(phoneNumber)){
            layout.showPhoneValidationDialog();
            return;
        }
        // The number is stored only after it passes validation, so onActivityResult sends a
        // validated number.
        this.phoneNumber = phoneNumber;
        startActivityForResult(SMSDialogActivity.getIntent(this, phoneNumber), 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        layout.getPhoneNumberEditText().requestFocus();
        // Focus is requested first, and the keyboard is opened 200 ms later by a runnable posted
        // on the field itself.
        layout.getPhoneNumberEditText().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(layout.getPhoneNumberEditText(), 0);
            }
        }, 200);


    }
}
