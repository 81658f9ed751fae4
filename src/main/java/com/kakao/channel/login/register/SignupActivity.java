/*
 * Runs the signup form. The entry intent chains the policy guide, and cancelling that guide
 * cancels signup. Next step checks the name on the server, then the phone number, then opens an
 * SMS dialog. The code it returns is sent with the name and number to the signup API, and success
 * returns RESULT_OK. When the permission is granted, the device's number is prefilled; backing out
 * clears the account data and logs out.
 */
package com.kakao.channel.login.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.OnClick;

import com.kakao.base.annotation.Layout;
import com.kakao.base.permission.PermissionUtils;
import com.kakao.channel.R;
import com.kakao.channel.account.SMSDialogActivity;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplicationHelper;
import com.kakao.channel.common.event.AuthEvent;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.common.redirect.RedirectIntentBuilder;
import com.kakao.channel.help.HelpWebActivity;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.util.ActivityUtils;
import com.kakao.channel.util.PermissionUtil;

@Layout(SignupLayout.class)
public class SignupActivity extends ToolbarBaseActivity<SignupLayout> {
  /**
   * A cancelled result for this request code ends signup.
   */
  public static final int REQ_POLICY_GUIDE = 100;
  /**
   * An OK result for this code carries the SMS code under "code".
   */
  public static final int REQ_SMS_TOKEN = 0;

  /**
   * Unlike the consent screen's version, this one also logs out through GlobalApplicationHelper.
   */
  private void doFinish() {
    AccountPreference.getInstance().clear();
    AccountPreference.getInstance().commit();
    GlobalApplicationHelper.getInstance().logout();
    finish();
  }

  public final static Intent getIntent(Context context) {
    // The policy guide is added with the signup flag true, so its agree button runs emailRequired
    // rather than postAgreement.
    final RedirectIntentBuilder builder
            = new RedirectIntentBuilder()
            .addNextIntent(new Intent(context, SignupActivity.class))
            .addNextIntentForResult(PolicyGuideActivity.getIntent(context, true), REQ_POLICY_GUIDE);

    return builder.build();
  }

  private void requestSmsToken(String phoneNumber) {
    actionlog("인증번호 받기");
    startActivityForResult(SMSDialogActivity.getIntent(this, phoneNumber), REQ_SMS_TOKEN);
  }

  private void signup(final String name, final String phoneNumber, final String passCode) {
    layout.progress();
    Api.CHANNEL_SERVICE.signup(name, phoneNumber, passCode).enqueue(new ApiListener<Void>() {
      @Override
      public void afterApiResult() {
        layout.cancelProgress();
      }

      // Both hooks cancel progress, so the spinner stops whichever of them runs.
      @Override
      public void beforeApiResult() {
        layout.cancelProgress();
      }

      @Override
      public void onApiNotSuccess(ErrorModel errorResult, int httpResultCode) {
        String message = null;
        // An exception while reading the message is printed and leaves message null. A null or
        // empty message shows no dialog.
        try {
          message = errorResult.getMessage();

        } catch (Exception e) {
          e.printStackTrace();
        }
        if (!TextUtils.isEmpty(message)) {
          layout.showDialog(message, null, false);
        }

      }

      @Override
      public void onNetworkError() {
        // The retry runnable calls signup again with the same captured name, number and code.
        layout.onNetworkError(new Runnable() {
          @Override
          public void run() {
            signup(name, phoneNumber, passCode);
          }
        });
      }

      @Override
      public void onApiSuccess(Void v) {
        setResult(RESULT_OK);
        finish();
      }
    });
  }

  /**
   * 입력된 전화번호가 다른 계정과 중복되나 검사한다.
   */
  private boolean validatePhoneNumber() {
    // Progress is cancelled by afterApiResult once the server replies. The method returns false on
    // both paths; the check's outcome is acted on inside the callback.
    layout.progress();
    final String phoneNumber = layout.getPhoneNumber();

    if (TextUtils.isEmpty(phoneNumber)) {
      layout.showPhoneValidationDialog();
      return false;
    } else {
      Api.CHANNEL_SERVICE.checkPhoneNumber(phoneNumber).enqueue(new ApiListener<CheckNameResponseModel>() {
        @Override
        public void afterApiResult() {
          layout.cancelProgress();
        }

        @Override
        public void onApiSuccess(CheckNameResponseModel checkNameResponseModel) {
          // A non-zero status rejects the number and toasts the server message; zero moves on to
          // the SMS dialog.
          if (checkNameResponseModel.getStatus() != 0) {
            layout.setPhoneNumberInputError(checkNameResponseModel.getMessage());
          } else {
            requestSmsToken(phoneNumber);
          }
        }
      });
    }
    return false;
  }

  @OnClick(R.id.nextstep)
  public void nextStep() {
    final String nameInput = layout.getNameInput();
    if (TextUtils.isEmpty(nameInput)) {
      layout.showNameValidationDialog();
      return;
    }

    layout.progress();
    Api.CHANNEL_SERVICE.checkUserName(nameInput).enqueue(new ApiListener<CheckNameResponseModel>() {
      @Override
      public void afterApiResult() {
        layout.cancelProgress();
      }
      @Override
      public void onApiSuccess(CheckNameResponseModel checkNameResponseModel) {
        // Status 0 accepts the name; any other value shows the server message.
        if (checkNameResponseModel.getStatus() != 0) {
          layout.setNameInputError(checkNameResponseModel.getMessage());
        } else {
          validatePhoneNumber();
        }
      }
    });
  }

  /**
   * 약관 목록 화면과 SMS 인증 결과를 처리합니다.
   *
   * @param requestCode the request code
   * @param resultCode  the result code
   * @param data        the data
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 약관목록에서 돌아왔을때
    if (requestCode == REQ_POLICY_GUIDE) {
      // Only a cancelled guide ends signup; RESULT_OK from the guide leaves the form open.
      if (resultCode == RESULT_CANCELED) {
        setResult(RESULT_CANCELED);
        finish();
        return;
      }
    }

    // Name and number are read from the layout when the SMS result comes back.
    if (requestCode == REQ_SMS_TOKEN) {
      if (resultCode == RESULT_OK) {
        // SMS 인증을 마치고 돌아왔을때
        signup(layout.getNameInput(), layout.getPhoneNumber(), data.getStringExtra("code"));
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Unlike PolicyGuideActivity, super.onBackPressed is not called; doFinish closes the screen
    // itself.
    actionlog("이전(폰)");
    doFinish();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //전화번호 읽어오기
    if (PermissionUtils.PhoneNumberPermission != null && PermissionUtil.checkPermission(PermissionUtils.PhoneNumberPermission)) {
      // Runs only when the permission constant is set and granted; an empty number leaves the
      // field unchanged.
      TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

      String number = tMgr.getLine1Number();
      if (!TextUtils.isEmpty(number)) {
        layout.setPhoneNumber(number);
      }
    }
  }

  @OnClick(R.id.help)
  public void onHelpClick() {
    actionlog("도움말");
    ActivityUtils.startActivity(this, HelpWebActivity.getIntent(this, HelpWebActivity.Help.Account), "activity_transition_common");
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      actionlog("이전");
      doFinish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }


  @Override
  public void onEventMainThread(AuthEvent event) {
    // 인증 이벤트를 처리하지 않는다
  }
}
