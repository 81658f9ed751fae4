/*
 * Edits the account's secondary email address. The constructor parses the JSON handed to the
 * screen into a PlusUserModel. initView sets up the shared edit screen for email entry and
 * prefills the stored email. saveExtraInfo sends the new email together with the unchanged
 * secondary phone through putUserInfo, then closes the activity with the saved value as its
 * result.
 */
package com.kakao.channel.account.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.account.PlusUserModel;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.digital_item.utils.NotificationUtil;

public class ExtraEmailInfoHandler implements ExtraInfoHandler {

    /**
     * Parsed once at construction. When parsing yields null, initView leaves the field empty and
     * saveExtraInfo closes the screen without a request.
     */
    PlusUserModel plusUserModel;

    public ExtraEmailInfoHandler(String extraInfoData) {
        plusUserModel = new Gson().fromJson(extraInfoData, PlusUserModel.class);
    }

    @Override
    public void initView(ModifyExtraInfoContract.View view) {

        Context context = GlobalApplication.getGlobalApplicationContext();
        view.setToolbarTitle(context.getString(R.string.label_extra_mail));
        view.setHint(context.getString(R.string.enter_extra_additional_mail_hint));
        // Combines the text class with the email variation so the keyboard offers email-friendly
        // keys.
        view.setTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        view.setCommentText(context.getString(R.string.enter_extra_additional_mail));

        if (plusUserModel != null) {
            view.showExtraData(plusUserModel.getSecondaryEmail());
        }

    }

    @Override
    public void saveExtraInfo(String data, final Activity activity) {
        // The connectivity check comes first: when offline, a toast is shown and the screen stays
        // open for another try.
        if (!ApplicationHelper.getInstance().isNetworkOnline()) {
            NotificationUtil.showToastMessage(GlobalApplication.getGlobalApplicationContext().getString(R.string.error_message_for_network_is_unavailable));
            return;
        }

        // Without the parsed model there is no current phone to resend, so the screen closes
        // instead of saving.
        if (plusUserModel == null) {
            activity.finish();
            return;
        }
        // putUserInfo always takes both values, so the existing secondary phone is resent to keep
        // it while only the email changes.
        String phone = plusUserModel.getSecondaryPhone();
        String emailAddress = data;

        Api.CHANNEL_SERVICE.putUserInfo(phone, emailAddress).enqueue(new ApiListener<PlusUserModel>() {
            @Override
            public void onApiSuccess(PlusUserModel plusUserModel) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Toast.makeText(activity, activity.getString(R.string.label_save_complete), Toast.LENGTH_SHORT).show();

                Intent intent = activity.getIntent();
                intent.putExtra(ModifyExtraInfoActivity.EXTRA_ACCOUNT_INFO, plusUserModel.getSecondaryEmail());
                activity.setResult(Activity.RESULT_OK, intent);

                activity.finish();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                // Network errors end here without a message. Other failures log the server message
                // and show a long toast.
                if (errorModel.isNetworkError()) {
                    return;
                }

                // Any exception thrown while logging or showing the toast is swallowed so the
                // callback cannot crash.
                try {
                    Logger.d(errorModel.getMessage());
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_message_for_save_account_info), Toast.LENGTH_LONG).show();
                } catch (Throwable ignore) {
                }
            }

            @Override
            public void onNetworkError() {

            }

        });
    }
}
