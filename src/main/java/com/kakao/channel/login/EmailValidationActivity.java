/*
 * onCreate starts three things: it fetches the address into tvEmail, wires a button that asks the
 * server to mail the verification again, and wires submit to checkAccount. checkAccount shows
 * progress, reads the account, stores it in AccountPreference and then decides the outcome.
 * afterApiResult cancels the progress. Only checkAccount sets a result; the address and resend
 * calls act on success alone.
 */
package com.kakao.channel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.compatibility.KeepClassFromProguard;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.common.account.AccountModel;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplicationHelper;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

/**
 * E-mail verification of the signed-in account: shows the account's address, sends the
 * verification mail again on request, and when the user is done reads the account again. A
 * verified account finishes with RESULT_OK; one still not verified (need_verify, or -300) stays
 * with a message; another failed read finishes with the server's code in the error_code extra, as
 * MainActivity reads it. Back signs out and finishes with RESULT_CANCELED.
 */
@Layout(EmailValidationActivity.EmailValidationLayout.class)
public class EmailValidationActivity extends BaseFragmentActivity<EmailValidationActivity.EmailValidationLayout> {

    public static Intent getIntent(Context context) {
        return new Intent(context, EmailValidationActivity.class);
    }

    private void checkAccount() {
        layout.progress();
        Api.CHANNEL_SERVICE.getAccount().enqueue(new ApiListener<AccountModel>() {
            @Override
            public void afterApiResult() {
                layout.cancelProgress();
            }

            @Override
            public void onApiSuccess(AccountModel accountModel) {
                // The account is stored before its flag is checked, so an account that is still
                // unverified is saved to AccountPreference too.
                AccountPreference.getInstance().setAccountModel(accountModel);
                if (accountModel.isNeedVerify()) {
                    // The dialog leaves the screen open, so the user can verify and tap submit
                    // again.
                    layout.showDialog(getString(R.string.message_email_not_verified), null, true);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onApiNotSuccess(ErrorModel error, int statusCode) {
                // NOT_VERIFIED_EMAIL gets the same message as need_verify, so both ways the server
                // can report an unverified address keep the user here.
                if (error.getErrorCode() == ErrorModel.Code.NOT_VERIFIED_EMAIL) {
                    layout.showDialog(getString(R.string.message_email_not_verified), null, true);
                } else if (!error.isNetworkError()) {
                    // The error code rides in the result intent under StringKeySet.error_code for
                    // the caller to read.
                    setResult(RESULT_CANCELED, new Intent().putExtra(StringKeySet.error_code, error.getErrorCode()));
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sign-out runs first; the default back handling then finishes the screen without setting
        // a result.
        GlobalApplicationHelper.getInstance().logout();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only success is handled, so on failure tvEmail keeps whatever the layout showed before.
        Api.CHANNEL_SERVICE.getEmailAddress().enqueue(new ApiListener<EmailModel>() {
            @Override
            public void onApiSuccess(EmailModel result) {
                layout.tvEmail.setText(result.getEmail());
            }
        });
        findViewById(R.id.btn_send_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request, and the toast shows only when the server accepts
                // it.
                Api.CHANNEL_SERVICE.sendVerificationEmail().enqueue(new ApiListener<Void>() {
                    @Override
                    public void onApiSuccess(Void result) {
                        layout.showToast(getString(R.string.message_verification_email_sent));
                    }
                });
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAccount();
            }
        });
    }

    /**
     * The account's e-mail address, from GET /sp/settings/account/email.
     */
    public static class EmailModel implements KeepClassFromProguard {
        String email;

        public String getEmail() {
            return email;
        }
    }

    @LayoutId(R.layout.email_validation_activity)
    public static class EmailValidationLayout extends BaseLayout {
        /**
         * Package visible and bound once in the constructor, so the activity's callbacks can set
         * the address directly.
         */
        final TextView tvEmail;

        public EmailValidationLayout(Activity activity) {
            super(activity);
            tvEmail = findViewById(R.id.tv_email);
        }
    }
}
