/*
 * Both buttons call login with a flag: false for sign-in, true for sign-up. login sends the
 * trimmed e-mail and the password with the password grant. On success it stores the token values
 * before branching on the flag, so the sign-up step starts with the tokens already saved.
 * onActivityResult closes this screen only when the sign-up screen returns RESULT_OK.
 */
package com.kakao.channel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.kakao.base.activity.BaseActionBarActivity;
import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.model.AccountHistoryPreference;
import com.kakao.channel.R;
import com.kakao.channel.common.account.OAuthModel;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.AuthApi;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

/**
 * Sign-in: the e-mail field starts with the account last kept at logout (AccountHistoryPreference);
 * the e-mail and password go to the sign-in server's password grant, the tokens it
 * returns are stored in AccountPreference, and the screen finishes with RESULT_OK. Back leaves it
 * with RESULT_CANCELED. Sign-up signs in the same way, then opens SignupActivity (REQ_SIGNUP),
 * whose RESULT_OK finishes this screen with RESULT_OK too.
 */
@Layout(LoginSelectorActivity.LoginSelectorLayout.class)
public class LoginSelectorActivity extends BaseFragmentActivity<LoginSelectorActivity.LoginSelectorLayout> {

    public static Intent getIntent(Context context) {
        return new Intent(context, LoginSelectorActivity.class);
    }

    private void login(final boolean signup) {
        layout.progress();
        AuthApi.AUTH_CHECK_SERVICE.checkAccount("password",
                "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                layout.etEmail.getText().toString().trim(),
                layout.etPassword.getText()).enqueue(new ApiListener<OAuthModel>() {
            @Override
            public void afterApiResult() {
                layout.cancelProgress();
            }

            @Override
            public void onApiSuccess(OAuthModel result) {
                // All four token values are stored before the result is set, so a caller reading
                // AccountPreference after RESULT_OK finds them. The expiry is stored as returned
                // by getExpiresIn.
                final AccountPreference preference = AccountPreference.getInstance();
                preference.setRefreshToken(result.getRefreshToken());
                preference.setExpireTime(result.getExpiresIn());
                preference.setAccessToken(result.getAccessToken());
                preference.setTokenType(result.getTokenType());
                if (signup) {
                    goToSignup();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onApiNotSuccess(ErrorModel error, int statusCode) {
                // Network errors are left to onNetworkError, which shows its own login-specific
                // message.
                if (!error.isNetworkError()) {
                    // A 400 status selects the second not-matched message; any other status
                    // selects the first.
                    layout.showDialog(getString(400 == statusCode ? R.string.error_message_for_not_matched_account2
                            : R.string.error_message_for_not_matched_account), null, true);
                }
            }

            @Override
            public void onNetworkError() {
                layout.showDialog(getString(R.string.error_message_for_network_is_unavailable_for_login), null, true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a sign-up that returns anything but RESULT_OK, leave this screen
        // open so the user can try again.
        if (requestCode == BaseActionBarActivity.REQ_SIGNUP && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is prefilled with the last kept account, so a returning user types only the
        // password.
        layout.etEmail.setText(AccountHistoryPreference.getInstance().getLatestHistory());
        layout.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(false);
            }
        });
        layout.btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(true);
            }
        });
    }

    @LayoutId(R.layout.login_selector_activity)
    public static class LoginSelectorLayout extends BaseLayout {
        /**
         * Package visible and bound once in the constructor, so the activity reads the fields and
         * wires the buttons directly.
         */
        final EditText etEmail;
        final EditText etPassword;
        final View btnLogin;
        final View btnSignup;

        public LoginSelectorLayout(Activity activity) {
            super(activity);
            etEmail = findViewById(R.id.et_email);
            etPassword = findViewById(R.id.et_password);
            btnLogin = findViewById(R.id.btn_login);
            btnSignup = findViewById(R.id.btn_signup);
        }
    }
}
