/*
 * Shows the business privacy agreement screen and hands an agreement flag back to the caller.
 * getIntent packs a channel id and the flag into the launch intent. onCreate reads the flag into
 * agreed. The submit button logs an action, returns that same flag with RESULT_OK and closes the
 * screen.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.kakao.base.annotation.Layout;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Layout(BusinessPrivacyAgreementLayout.class)
public class BusinessPrivacyAgreementActivity extends ToolbarBaseActivity<BusinessPrivacyAgreementLayout> {

    public static Intent getIntent(Context context, long channelId, boolean isAgreed) {
        return new Intent(context, BusinessPrivacyAgreementActivity.class)
                .putExtra("extra.channel.id", channelId)
                .putExtra("AGREED", isAgreed);
    }

    boolean agreed = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            // Falls back to false when the extra is absent; any exception while reading is
            // swallowed, so agreed keeps its false default.
            agreed = intent.getBooleanExtra("AGREED", false);
        } catch (Exception ignored) {
        }

    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        actionlog(IulogConsts.Action.A_120);
        // The result carries agreed exactly as onCreate read it, under the same key the launch
        // intent used.
        Intent result = new Intent();
        result.putExtra("AGREED", agreed);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

}
