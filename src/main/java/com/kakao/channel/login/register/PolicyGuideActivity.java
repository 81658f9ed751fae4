/*
 * Shows the terms and privacy consent screen. On create or on a new intent, it reads whether it is
 * part of signup, disables the agree button and fetches the agreement from the server, closing the
 * screen if that fetch fails. The two checkboxes set agrementAgree and privacyAgree, and the
 * button is enabled only while both are true. Pressing the button sends the email-required call
 * during signup, or posts both consents otherwise, and success returns RESULT_OK to the opener.
 * Leaving by back or toolbar home clears and commits AccountPreference first.
 */
package com.kakao.channel.login.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.kakao.base.annotation.Layout;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.util.ActivityUtils;

@Layout(PolicyGuideLayout.class)
public class PolicyGuideActivity extends ToolbarBaseActivity<PolicyGuideLayout> {
    /**
     * Intent extra key for the signup flag: getIntent(Context, boolean) writes it, and
     * initializePage reads it with false as the default.
     */
    private static final String EXTRA_SIGNUP = "extra";
    /**
     * Set only by a successful getAgreement response; while it is null, showTermsDetail closes the
     * screen.
     */
    AgreementModel agreement;
    /**
     * Checkbox states kept by onChecked; both must be true to enable the agree button, and
     * postAgreement sends them as they are.
     */
    private boolean agrementAgree;
    private boolean privacyAgree;
    /**
     * Chooses between emailRequired and postAgreement in onTermsAgreed.
     */
    private boolean isSignupProcess;

    /**
     * Shared by the back button and toolbar home, so leaving without consenting clears
     * AccountPreference before closing.
     */
    private void doFinish() {
        AccountPreference.getInstance().clear();
        AccountPreference.getInstance().commit();
        finish();
    }

    public static Intent getIntent(Context context) {
        return getIntent(context, false);
    }

    private void initializePage() {
        // Read through getIntent(), which onNewIntent replaces first, so a reused instance sees
        // the new flag.
        isSignupProcess = getIntent().getBooleanExtra(EXTRA_SIGNUP, false);
        layout.setAgreeButtonEnabled(false);
        requestGetPolicyAgreement();
    }

    private void onTermsAgreed() {
        // beforeApiResult in each listener cancels this progress once the response arrives.
        layout.progress();
        if (isSignupProcess) {
            // In signup only the email requirement is checked; the checkbox flags are not sent.
            Api.CHANNEL_SERVICE.emailRequired().enqueue(new ApiListener<Void>() {
                @Override
                public void beforeApiResult() {
                    layout.cancelProgress();
                }

                @Override
                public void onApiSuccess(Void aVoid) {
                    setResult(RESULT_OK);
                    finish();
                }
            });

        } else {
            // Only reached from the agree button, which is enabled only when both flags are true,
            // so this sends true and true.
            Api.CHANNEL_SERVICE.postAgreement(agrementAgree, privacyAgree).enqueue(new ApiListener<Void>() {
                @Override
                public void beforeApiResult() {
                    layout.cancelProgress();
                }

                @Override
                public void onApiSuccess(Void aVoid) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    private void requestGetPolicyAgreement() {
        Api.CHANNEL_SERVICE.getAgreement().enqueue(new ApiListener<AgreementModel>() {

            @Override
            public void onApiNotSuccess(ErrorModel errorResult, int httpStatus) {
                // Network errors go to onNetworkError instead; on a first load other failures
                // reach showTermsDetail with agreement still null, which closes the screen.
                if (!errorResult.isNetworkError()) {
                    showTermsDetail();
                }
            }

            @Override
            public void onNetworkError() {
                // The runnable finishes the screen once the user dismisses the dialog.
                layout.showDialog(getString(R.string.error_message_for_network_is_unavailable_for_login), new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, false);
            }

            @Override
            public void onApiSuccess(AgreementModel result) {
                // Stored before showTermsDetail so its null check passes.
                agreement = result;
                showTermsDetail();
            }
        });

    }

    private void showTermsDetail() {
        // Only acts on failure: with no agreement or an activity already finishing, it shows a
        // long toast asking the user to check the network, then closes.
        if (agreement == null || isFinishing()) {
            Toast.makeText(getApplicationContext(), "약관을 가져오는데 실패하였습니다\n 네트워크를 확인해주세요.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public boolean isAgreementAgreed() {
        // Example: agreement checked and privacy unchecked gives false, so the agree button stays
        // disabled.
        return agrementAgree && privacyAgree;
    }

    /**
     * 이메일 입력 액티비티로부터 복귀
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets the inherited auth-event flag before acting on the result. Any request code is
        // handled the same way, including 106 from requireEmail.
        isAuthEventProcessing = false;
        if (resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the inherited back handling, so the account data is cleared even though super
        // already handled the press.
        doFinish();
    }

    @OnCheckedChanged({R.id.agreement, R.id.privacy})
    public void onChecked(CompoundButton v, boolean b) {
        switch (v.getId()) {
            case R.id.agreement:
                agrementAgree = b;
                break;
            case R.id.privacy:
                privacyAgree = b;
                break;
        }
        // Recomputed after every change, including ids matched by no case.
        layout.setAgreeButtonEnabled(isAgreementAgreed());
    }

    @OnClick({R.id.agreement_detail, R.id.privacy_detail, R.id.btn_agree_and_proceed})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement_detail: {
                // The agreement text is opened with argument 0 and the shared transition name;
                // privacy_detail passes 2.
                ActivityUtils.startActivity(PolicyGuideActivity.this, TermsDetailActivity.getIntent(PolicyGuideActivity.this, 0), "activity_transition_common");
                break;
            }
            case R.id.privacy_detail: {
                ActivityUtils.startActivity(PolicyGuideActivity.this, TermsDetailActivity.getIntent(PolicyGuideActivity.this, 2), "activity_transition_common");
                break;
            }
            case R.id.btn_agree_and_proceed: {
                onTermsAgreed();
                break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializePage();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, initializePage would keep reading the extra from the first intent.
        setIntent(intent);
        initializePage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Logs the back label, then clears account data the same way the back button does.
            actionlog("이전");
            doFinish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void requireEmail() {
        // Skipped once the activity is finishing, so no dialog is attached to a closing screen.
        if (isFinishing()) return;
        layout.showDialog(getString(R.string.login_require_email), new Runnable() {
            @Override
            public void run() {
                Intent intent = EmailRequireWebActivity.getIntent(PolicyGuideActivity.this);
                // Request code 106 returns through onActivityResult, which finishes with RESULT_OK
                // when the email step succeeds.
                startActivityForResult(intent, 106);
            }
        }, false);
    }

    public static Intent getIntent(Context context, boolean isSignupProcess) {
        // With SINGLE_TOP, an instance already on top gets onNewIntent instead of a new copy,
        // which is why onNewIntent reinitializes the page.
        return new Intent(context, PolicyGuideActivity.class).putExtra(EXTRA_SIGNUP, isSignupProcess).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    }
}
