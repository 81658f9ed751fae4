/*
 * Collects a four-character code sent by SMS and counts down the seconds left to enter it.
 * onCreate runs on first show; it finds the views and wires the controls. OK is enabled only at
 * exactly four characters and passes the text to onAccept. Retry stops the countdown and calls
 * onRetry, and the close icon calls onCancel. Because views exist only after onCreate,
 * setExpiresIn, setErrorMessage, setPassCode and showKeyboard need the dialog shown first. The
 * countdown reschedules itself on tvRemainTime, guarded by countDownFlag and countDownId.
 */
package com.kakao.channel.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.channel.R;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SMSReceiveDialog extends Dialog {
    private final LayoutListener listener;
    private EditText certSms;
    TextView tvRemainTime;
    private TextView tvErrorMessage;
    private Button btnInput;
    /**
     * Holds the seconds set by the last setExpiresIn. The ticks count down their own copy and
     * leave this field unchanged.
     */
    int remainTime;
    private Button btnOK;
    private Button btnRetry;
    private ImageView closeDialogButton;
    String phoneNumber = "";
    /**
     * countDownFlag stops a countdown at its next tick. Each new expiry takes the next countDownId,
     * so the ticks of an earlier countdown stop.
     */
    private volatile AtomicBoolean countDownFlag = new AtomicBoolean(true);
    private volatile AtomicInteger countDownId = new AtomicInteger(0);

    /**
     * Callbacks to the host: onAccept receives the entered text, and onCancel and onRetry come
     * from the close and retry controls.
     */
    public interface LayoutListener {
        void onAccept(String paassCode);

        void onCancel();

        void onRetry();
    }

    public SMSReceiveDialog(Context context, String phoneNumber, LayoutListener listener) {
        super(context, R.style.Theme_Channel_Dialog_Custom);
        this.listener = listener;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sms_dialog);
        certSms = (EditText)findViewById(R.id.cet_number);

        // The number input type asks for a numeric keyboard; the OK gate below checks only the
        // character count.
        certSms.setInputType(InputType.TYPE_CLASS_NUMBER);
        tvRemainTime = (TextView) findViewById(R.id.tv_remain_time);

        certSms.setImeOptions(EditorInfo.IME_ACTION_DONE);

        certSms.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE && listener != null) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // This watcher uses btnOK, which is assigned further down. It runs only on later edits,
        // after onCreate has finished.
        certSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly four characters enable OK; three or five characters disable it.
                if(s.length() == 4) {
                    btnOK.setEnabled(true);
                } else {
                    btnOK.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnOK = (Button)findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onAccept(certSms.getText().toString());
                }
            }
        });
        // OK starts disabled because the field starts empty.
        btnOK.setEnabled(false);
        btnRetry = (Button)findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the running countdown at its next tick, before asking the host for a new
                // code.
                countDownFlag.set(false);
                if(listener != null) {
                    listener.onRetry();
                }
            }
        });
        tvErrorMessage = (TextView)findViewById(R.id.error_message);
        tvErrorMessage.setVisibility(View.INVISIBLE);
        closeDialogButton = (ImageView) findViewById(R.id.close_dialog);
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }

    /**
     * An empty or null message hides the error line and also stops the countdown. Otherwise the
     * text is shown, left-aligned if it wraps to more than one line and centered if it does not.
     */
    public void setErrorMessage(String message) {
        if(TextUtils.isEmpty(message)) {
            tvErrorMessage.setText("");
            tvErrorMessage.setVisibility(View.INVISIBLE);
            countDownFlag.set(false);
        } else {
            tvErrorMessage.setVisibility(View.VISIBLE);
            tvErrorMessage.setText(message);

            // getLineCount reports 0 before the view has a layout, and 0 takes the centered
            // branch.
            final int lineCount = tvErrorMessage.getLineCount();
            if(lineCount > 1) {
                tvErrorMessage.setGravity(Gravity.LEFT);
            } else {
                tvErrorMessage.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Restarts the countdown from expiresIn seconds under a new id.
     */
    public void setExpiresIn(int expiresIn) {
        this.remainTime = expiresIn;
        // incrementAndGet gives each countdown a new id, for example 1 then 2. Ticks still pending
        // under id 1 then fail the id check in startCountDown and end.
        startCountDown(expiresIn, countDownId.incrementAndGet());
    }

    public void setPassCode(String passCode) {
        certSms.setText(passCode);
    }

    public void showKeyboard() {
        certSms.requestFocus();
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(certSms, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows sec and, if sec > 0, schedules the next call with sec - 1 after 950 ms. Starting from
     * 180, it shows 181 values, from 180 down to 0, and stops. Calls with an id that is no longer
     * current do nothing.
     */
    public void startCountDown(final int sec, final int id) {
        if(countDownId.get() == id) {
            // Sets the flag again on each current tick, so a stop from retry lasts only until a
            // new countdown starts.
            countDownFlag.set(true);
            tvRemainTime.setText(sec + "초");
            if(sec > 0) {
                tvRemainTime.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A false flag drops this tick, so the chain ends without showing sec - 1.
                        if(countDownFlag.get()) {
                            startCountDown(sec -1, id);
                        }
                    }
                },950l);
            }
        }
    }
}
