package com.kakao.channel.info;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

/**
 * View of the channel deletion screen: the account password, and the submit and reset-password
 * buttons that ChannelRemoveActivity binds.
 */
@LayoutId(R.layout.channel_remove_layout)
public class ChannelRemoveLayout extends ToolbarBaseLayout {
    private final ClearableEditText etPassword;

    public ChannelRemoveLayout(Activity activity) {
        super(activity);
        etPassword = findViewById(R.id.et_password);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public ClearableEditText getEtPassword() {
        return etPassword;
    }

    /**
     * True while no password is typed.
     */
    public boolean isInputNotValid() {
        return TextUtils.isEmpty(etPassword.getText());
    }
}
