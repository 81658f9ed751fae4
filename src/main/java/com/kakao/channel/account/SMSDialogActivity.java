/*
 * Runs an SMS verification round and returns its outcome as an activity result. The launching
 * intent carries a phone number, and parseIntent, called from both onCreate and onNewIntent, shows
 * an SMSReceiveDialog, requests a token for that number and opens the keyboard. The dialog reports
 * back through LayoutListener: accept returns the typed code under EXTRA_CODE with RESULT_OK,
 * retry sends a new request, and cancel finishes with RESULT_CANCELED. A failed request shows a
 * toast, logs the error and cancels. A successful request starts the dialog's countdown.
 */
package com.kakao.channel.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.util.CrashHandler;
import com.kakao.channel.common.util.LogException;
import com.kakao.channel.login.register.SmsTokenResponse;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

public class SMSDialogActivity extends BaseFragmentActivity implements SMSReceiveDialog.LayoutListener {

    /**
     * These are the intent extra keys. The phone number arrives in the launching intent, and the
     * entered code goes back under EXTRA_CODE in the result.
     */
    public static final String EXTRA_PHONE_NUMBER = "phone";
    public static final String EXTRA_CODE = "code";

    /**
     * Holds the dialog that is current now; parseIntent replaces it for each new intent.
     */
    private SMSReceiveDialog smsReceiveDialog;

    private String phoneNumber;

    /**
     * Serves as the shared exit for the back key, dialog cancel, the close button and failed
     * requests. It dismisses the dialog only if it is still showing, then finishes with
     * RESULT_CANCELED.
     */
    private void cancel() {
        if (smsReceiveDialog != null && smsReceiveDialog.isShowing()) {
            smsReceiveDialog.dismiss();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Static builder for the launching intent. The no-argument getIntent used in onAccept is the
     * activity's own method, not this overload.
     */
    public static Intent getIntent(Context context, String phoneNumber) {
        return new Intent(context, SMSDialogActivity.class).putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
    }

    private void initDialog(String phoneNumber) {
        smsReceiveDialog = new SMSReceiveDialog(this, phoneNumber, this);
        smsReceiveDialog.setOwnerActivity(this);
        smsReceiveDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog also finishes the activity with RESULT_CANCELED.
        smsReceiveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel();
            }
        });
        smsReceiveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        smsReceiveDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed here and routed to cancel, so the dialog does not handle it
                // itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancel();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A newer intent dismisses the showing dialog before building a new one, so two dialogs never
     * stack.
     */
    private void parseIntent(Intent intent) {
        phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
        if (smsReceiveDialog != null && smsReceiveDialog.isShowing()) {
            smsReceiveDialog.dismiss();
        }
        initDialog(phoneNumber);
        // show must come before requestSmsToken, because the dialog creates its views on show and
        // the success callback writes the countdown into them.
        smsReceiveDialog.show();
        requestSmsToken();

        // Opens the keyboard 500 ms after show, on the main looper. The runnable reads the field
        // when it fires, so it targets whatever dialog is current then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                smsReceiveDialog.showKeyboard();
            }
        }, 500);
    }

    /**
     * Sends only the digits of phoneNumber; for example, "12-34 5" becomes "12345". A null or
     * empty number sends an empty string.
     */
    private void requestSmsToken() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(phoneNumber)) {
            int length = phoneNumber.length();
            for (int i = 0; i < length; ++i) {
                char ch = phoneNumber.charAt(i);
                if (ch >= '0' && ch<='9') {
                    stringBuilder.append(ch);
                }
            }
        }
        Api.CHANNEL_SERVICE.requestSmsToken(stringBuilder.toString()).enqueue(new ApiListener<SmsTokenResponse>() {
            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                // errorModel may be null. The try keeps a null or failing getMessage from skipping
                // the toast, the log and the cancel below.
                String defaultAlertMessage = null;
                try {
                    defaultAlertMessage = errorModel.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The server's message is shown if present; otherwise a fixed message is shown.
                try {
                    if (!TextUtils.isEmpty(defaultAlertMessage)) {
                        Toast.makeText(getApplicationContext(), defaultAlertMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "인증번호가 발송되지 않았습니다. 휴대전화번호를 확인해주세요.", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // ignore
                }

                // The logged code stays -1 when no errorModel arrived.
                int code = -1;
                try {
                    if (errorModel != null) {
                        code = errorModel.getErrorCode();
                    }
                    // digit substitution table used to mask the phone number in the crash log
                    char[] chars = new char[10];
                    chars[0] = 'd';
                    chars[1] = 'k';
                    chars[2] = 'c';
                    chars[3] = 'f';
                    chars[4] = 'i';
                    chars[5] = 'j';
                    chars[6] = 'v';
                    chars[7] = 'w';
                    chars[8] = 'o';
                    chars[9] = 'p';

                    StringBuilder sb = new StringBuilder();

                    if (phoneNumber != null) {
                        int length = phoneNumber.length();
                        // Each digit is replaced by the table entry at its numeric value, and
                        // every other character is copied unchanged, so the logged text keeps the
                        // number's layout.
                        for (int i = 0; i < length; ++i) {
                            char ch = phoneNumber.charAt(i);
                            if (ch >= '0' && ch <= '9') {
                                sb.append(chars[Integer.parseInt(Character.toString(ch))]);
                            } else {
                                sb.append(ch);
                            }
                        }
                    }
                    CrashHandler.getInstance().log(new LogException("SMSDialogActivity.requestSmsToken() error : status = " + code + ", defaultAlertMessage = " +defaultAlertMessage+ ", code = "+ code + ", pn.enc = [" + sb + "]"));

                } catch (Exception e) {
                    // ignore
                }
                // Runs after both try blocks, so the activity closes with RESULT_CANCELED even if
                // the toast or the logging throws.
                SMSDialogActivity.this.cancel();
            }

            @Override
            public void onApiSuccess(SmsTokenResponse smsTokenResponse) {
                // Starts the dialog's countdown from the expiry the server returned.
                smsReceiveDialog.setExpiresIn(smsTokenResponse.getExpiresIn());
            }
        });
    }

    @Override
    public void onAccept(String paassCode) {
        actionlog(IulogConsts.Action.A_377);
        Intent intent = getIntent();
        intent.putExtra(EXTRA_CODE, paassCode);

        setResult(RESULT_OK, intent);
        smsReceiveDialog.dismiss();
        finish();
    }

    @Override
    public void onCancel() {
        actionlog(IulogConsts.Action.A_65);
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in onAccept, return this newer
        // intent.
        setIntent(intent);
        parseIntent(intent);
    }

    @Override
    public void onRetry() {
        actionlog(IulogConsts.Action.A_283);
        requestSmsToken();
    }
}
