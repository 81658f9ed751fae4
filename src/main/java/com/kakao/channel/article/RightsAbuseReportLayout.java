/*
 * Layout for the rights-abuse report screen: a text field whose watcher posts a SendButtonState on
 * the bus after each edit. The state is enabled only when the trimmed text has at least two
 * characters, and the activity mirrors it into its menu. isTextValid applies the same rule again
 * at send time and shows an alert when the text fails. The class also offers the success toast and
 * failure alert.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;
import com.kakao.channel.posting.CustomToastLayout;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

import de.greenrobot.event.EventBus;

@LayoutId(R.layout.rights_abuse_report_activity)
public class RightsAbuseReportLayout extends ToolbarBaseLayout {
    /**
     * Minimum length of the trimmed report text.
     */
    private final static int MINIMUM_COMMENT_SIZE = 2;

    private EditText etText;
    private boolean isSendButtonEnabled = false;

    public RightsAbuseReportLayout(Activity activity) {
        super(activity);
        etText = (EditText) findViewById(R.id.et_text);
        // Attached in the constructor so every edit, including the first, updates the send button.
        etText.addTextChangedListener(textWatcherInput);

        getActionBar().setTitle(R.string.title_for_abuse_type_rights);
    }

    private void setSendButtonEnable(boolean isEnable) {
        SendButtonState sendButtonState = new SendButtonState();
        sendButtonState.isEnabled = isEnable;

        // Posted non-sticky, so only subscribers registered at that moment receive it.
        EventBus.getDefault().post(sendButtonState);
    }

    private TextWatcher textWatcherInput = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Both pre-change hooks only ever disable. afterTextChanged then posts the final
            // state, so one edit can post twice.
            if (TextUtils.isEmpty(s)) {
                setSendButtonEnable(false);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                setSendButtonEnable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s. For example, "  a " trims to "a" of length 1 and
            // disables send, while "ab" enables it.
            String message = etText.getText().toString().trim();
            boolean isValid = !TextUtils.isEmpty(message) && message.length() >= MINIMUM_COMMENT_SIZE;
            setSendButtonEnable(isValid);
        }
    };

    public EditText getEtText() {
        return etText;
    }

    /**
     * Same rule as the watcher, plus an alert, so send is refused even if the menu state were
     * stale.
     */
    public boolean isTextValid() {
        String message = etText.getText().toString().trim();
        if (TextUtils.isEmpty(message) || message.length() < MINIMUM_COMMENT_SIZE) {
            DialogHelper.showAlert(getActivity(), R.string.error_message_for_not_enough_report_text_length, null);
            return false;
        }
        return true;
    }

    public void showFailToast() {
        DialogHelper.showAlert(getActivity(), R.string.notify_error_abuse_report, null);
    }

    public void showSuccessToast() {
        CustomToastLayout customToastLayout = new CustomToastLayout(getActivity());
        customToastLayout.setImage(R.drawable.icon_popup_report_spam);
        customToastLayout.setMessage(R.string.notify_confirm_abuse_report);
        customToastLayout.show();
    }
}
