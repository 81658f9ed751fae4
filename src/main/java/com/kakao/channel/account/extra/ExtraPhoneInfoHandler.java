/*
 * Edits the account's secondary phone number. It parses the screen's JSON into a PlusUserModel,
 * sets the edit screen up for phone entry with the stored number prefilled, and on save calls
 * putUserInfo with the typed number and the unchanged secondary email. A successful reply hides
 * the keyboard, returns the saved number to the caller and closes the activity.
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

public class ExtraPhoneInfoHandler implements ExtraInfoHandler {

    /**
     * Stays null when the JSON cannot produce a model; both methods check for that case.
     */
    PlusUserModel plusUserModel;

    public ExtraPhoneInfoHandler(String extraInfoData) {
        plusUserModel = new Gson().fromJson(extraInfoData, PlusUserModel.class);
    }

    @Override
    public void initView(ModifyExtraInfoContract.View view) {

        Context context = GlobalApplication.getGlobalApplicationContext();
        view.setToolbarTitle(context.getString(R.string.label_extra_phone));
        view.setHint(context.getString(R.string.enter_extra_additional_phone_hint));
        // TYPE_CLASS_PHONE brings up the phone-number keyboard.
        view.setTextInputType(InputType.TYPE_CLASS_PHONE);
        view.setCommentText(context.getString(R.string.enter_extra_additional_phone));
        if (plusUserModel != null) {
            view.showExtraData(plusUserModel.getSecondaryPhone());
        }

    }

    @Override
    public void saveExtraInfo(String data, final Activity activity) {

        // When offline the request is skipped entirely and the screen stays open.
        if (!ApplicationHelper.getInstance().isNetworkOnline()) {
            NotificationUtil.showToastMessage(GlobalApplication.getGlobalApplicationContext().getString(R.string.error_message_for_network_is_unavailable));
            return;
        }

        // With no model there is no stored email to resend, so the activity closes without saving.
        if (plusUserModel == null) {
            activity.finish();
            return;
        }

        String phone = data;
        // The current secondary email is resent unchanged because the request always carries both
        // fields.
        String emailAddress = plusUserModel.getSecondaryEmail();

        Api.CHANNEL_SERVICE.putUserInfo(phone, emailAddress).enqueue(new ApiListener<PlusUserModel>() {
            @Override
            public void onApiSuccess(PlusUserModel plusUserModel) {
                // Uses the decor view's window token so the keyboard hides regardless of which
                // view holds focus.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Toast.makeText(activity, activity.getString(R.string.label_save_complete), Toast.LENGTH_SHORT).show();

                Intent intent = activity.getIntent();
                // Returns the phone number from the server response under EXTRA_ACCOUNT_INFO along
                // with RESULT_OK.
                intent.putExtra(ModifyExtraInfoActivity.EXTRA_ACCOUNT_INFO, plusUserModel.getSecondaryPhone());
                activity.setResult(Activity.RESULT_OK, intent);

                activity.finish();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                // A network error returns silently. Any other failure logs the message and shows a
                // toast, with exceptions from that step swallowed.
                if (errorModel.isNetworkError()) {
                    return;
                }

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
