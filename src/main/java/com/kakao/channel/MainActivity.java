/*
 * Routes app launch to the home screen once the user is logged in and has a usable account.
 * onCreate hands the intent to doNext, which either opens login for a navigate intent or runs
 * process, but only after the application and its services are initialized; otherwise the
 * InitializeComplete event starts it. process walks checkLogin, checkAccount, notification channel
 * setup and the start of HomeActivity, and each failing check starts an async request or a
 * sub-activity and returns false. Their callbacks and onActivityResult call process again, so the
 * chain reruns from the top until every check passes or the activity finishes.
 */
package com.kakao.channel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.kakao.base.annotation.Layout;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.account.AccountModel;
import com.kakao.channel.common.account.OAuthModel;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.AuthApi;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.application.GlobalApplicationHelper;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.event.ApplicationEvent;
import com.kakao.channel.common.event.AuthEvent;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.login.EmailValidationActivity;
import com.kakao.channel.login.LoginSelectorActivity;
import com.kakao.channel.login.register.EmailRequireWebActivity;
import com.kakao.channel.login.register.KakaoStorySignUpGuideActivity;
import com.kakao.channel.login.register.PolicyGuideActivity;
import com.kakao.channel.ui.activity.BaseFragmentActivity;
import com.kakao.channel.util.ActivityUtils;

@Layout(MainLayout.class)
public class MainActivity extends BaseFragmentActivity<MainLayout> {

  private static final int REQ_LOGIN = 100;
  private static final int REQ_POLICY_GUIDE = 103;
  private static final int REQ_EMAIL_VALIDATION = 104;
  /**
   * Data URI of the launching intent, passed on to HomeActivity so the home screen receives it.
   */
  private Uri uri;
  /**
   * Keeps process from being started twice: doNext sets it when initialization is already done,
   * and the InitializeComplete handler starts process only while it is still false.
   */
  private boolean launched = false;

  /**
   * A missing account or id 0 means no account is loaded, so it is fetched and getMyAccount reruns
   * process on success; an account that needs verification goes to email validation first.
   */
  private boolean checkAccount() {
    final AccountPreference preference = AccountPreference.getInstance();
    final AccountModel accountModel = preference.getAccountModel();
    if (accountModel == null || accountModel.getId() == 0) {
      getMyAccount();
      return false;
    }
    if (accountModel.isNeedVerify()) {
      goToValidateEmail();
      return false;
    }
    return true;
  }

  /**
   * With no refresh token the user must log in again. With a refresh token but no access token,
   * the token is refreshed asynchronously and false is returned at once; on success the new tokens
   * are stored and the account is fetched, which leads back into process.
   */
  private boolean checkLogin() {
    String accessToken = AccountPreference.getInstance().getAccessToken();
    if (TextUtils.isEmpty(AccountPreference.getInstance().getRefreshToken())) {
      goToLoginSelector();
      return false;
    }
    if (TextUtils.isEmpty(accessToken)) {
      layout.progress();

      AuthApi.asyncRefreshToken(new ApiListener<OAuthModel>() {
        @Override
        public void beforeApiResult() {
          layout.cancelProgress();
        }

        @Override
        public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
          // Network errors are left to onNetworkError, whose dialog cancels and finishes this
          // activity.
          if (!errorModel.isNetworkError()) {
            bus.post(new AuthEvent(AuthEvent.Status.TokenRefreshFailed));
          }
        }

        @Override
        public void onNetworkError() {
          layout.showDialog(getString(R.string.error_message_for_network_is_unavailable_for_login), new Runnable() {
            @Override
            public void run() {
              setResult(RESULT_CANCELED);
              finish();
            }
          }, false);
        }

        @Override
        public void onApiSuccess(OAuthModel oAuthModel) {
          final AccountPreference preference = AccountPreference.getInstance();
          // The stored refresh token is kept when the response carries none; the other token
          // fields are overwritten every time.
          if (!TextUtils.isEmpty(oAuthModel.getRefreshToken())) {
            preference.setRefreshToken(oAuthModel.getRefreshToken());
          }

          preference.setExpireTime(oAuthModel.getExpiresIn());
          preference.setAccessToken(oAuthModel.getAccessToken());
          preference.setTokenType(oAuthModel.getTokenType());

          getMyAccount();
        }
      });

      return false;
    }
    return true;
  }

  private void doNext(final Intent intent) {
    uri = intent.getData();
    // A navigate intent with a host never reaches process: only the login host, compared ignoring
    // case, opens the login selector, and any other host is ignored.
    if ("com.kakao.channel.action.NAVIGATE".equals(intent.getAction()) && uri != null && uri.getHost() != null) {
      if (Host.Login.getHost().equalsIgnoreCase(uri.getHost())) {
        goToLoginSelector();
      }
      return;
    }

    // When either initialization flag is still false, nothing runs here and the InitializeComplete
    // event starts process later.
    if (GlobalApplication.getGlobalApplicationContext().isInitializedService() &&
        GlobalApplication.getGlobalApplicationContext().isInitalizeApplication()) {
      if (!isFinishing()) {
        launched = true;
        process();
      }
    }
  }

  /**
   * Stores the fetched account and reruns process on success. Error codes route the user:
   * unverified email to validation, required agreement to the policy guide, migration to logout
   * and a rerun, and anything else to a dialog that ends the app package.
   */
  private void getMyAccount() {
    layout.progress();
    Api.CHANNEL_SERVICE.getAccount().enqueue(new ApiListener<AccountModel>() {
      @Override
      public void afterApiResult() {
        layout.cancelProgress();
      }

      @Override public void onNetworkError() {
        layout.showDialog(getString(R.string.error_message_for_network_is_unavailable_for_login), new Runnable() {
          @Override
          public void run() {
            finish();
          }
        }, false);
      }

      @Override
      public void onApiNotSuccess(final ErrorModel error, final int statusCode) {
        if (error.isNetworkError()) {
          return;
        }

        // Any throwable from the routing below is logged instead of escaping the callback.
        try {
          switch (error.getErrorCode()) {
            case ErrorModel.Code.NOT_VERIFIED_EMAIL:
              goToValidateEmail();
              break;
            case ErrorModel.Code.AGREEMENT_REQUIRED:
              goToPolicyGuide();
              break;
            case ErrorModel.Code.NOT_STORY_USER:
            case ErrorModel.Code.NOT_PLUS_USER:
            case ErrorModel.Code.REQUIRE_EMAIL:
              // KakaoErrorHandler posted these as AuthEvents, whose handling routes the account.
              break;
            case ErrorModel.Code.PLUS_NEED_MIGRATION:
              layout.showDialog(getString(R.string.message_guide_migration), new Runnable() {
                @Override
                public void run() {
                  // Logs out, then reruns the chain from checkLogin.
                  GlobalApplicationHelper.getInstance().logout();
                  process();
                }
              }, false);
              break;
            default:
              layout.showDialog(error.getMessage(), new Runnable() {
                @Override
                public void run() {
                  ApplicationHelper.getInstance().finishPackage();
                }
              }, false);
              Logger.d(error.getMessage());
              break;
          }
        } catch (Throwable t) {
          Logger.e(t);
        }
      }

      @Override
      public void onApiSuccess(final AccountModel accountModel) {
        AccountPreference.getInstance().setAccountModel(accountModel);
        process();
      }
    });
  }

  private void goToPolicyGuide() {
    startActivityForResult(PolicyGuideActivity.getIntent(this), REQ_POLICY_GUIDE, "activity_transition_common");
  }

  /**
   * Notification channels exist only from Android O, so older versions skip this step.
   */
  private void initalizeNotificationChannel() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      initializePushChannel();
      initializePostingChannel();
    }
  }

  @TargetApi(Build.VERSION_CODES.O) private void initializePostingChannel() {
    final String id = getString(R.string.notification_posting_channel_id);
    final String name = getString(R.string.notification_posting_channel_name);

    final NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
    final NotificationManager notificationManagerCompat = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManagerCompat != null) {
      notificationManagerCompat.createNotificationChannel(notificationChannel);
    }
  }

  /**
   * With notifications off in preferences the channel is created with IMPORTANCE_NONE. Sound mode
   * gives IMPORTANCE_DEFAULT with vibration off and no pattern, vibrate and silent give
   * IMPORTANCE_LOW with vibration on, and any other mode gives IMPORTANCE_DEFAULT with vibration
   * on. An existing channel is handed to the preferences through setAlertPref instead.
   */
  @TargetApi(Build.VERSION_CODES.O) private void initializePushChannel() {
    final String name = getString(R.string.notification_normal_channel_name);
    final UserSettingPreference prefs = UserSettingPreference.getInstance();
    final NotificationChannel notificationChannel = GlobalApplicationHelper.getInstance().getNotificationChannel(R.string.notification_normal_channel_id);
    if (notificationChannel == null) {
      // 채널이 없다면 새로 생성
      int importance = NotificationManager.IMPORTANCE_NONE;
      boolean shouldVibrate = true;

      if (prefs.isNotificationEnabled()) {
        final UserSettingPreference.NotificationMode notificationMode = prefs.getNotificationMode();

        switch (notificationMode) {
          case SOUND:
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            shouldVibrate = false;
            break;
          case VIBRATE:
          case SILENT:
            importance = NotificationManager.IMPORTANCE_LOW;
            break;
          default:
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            break;
        }
      }
      final NotificationChannel channel = new NotificationChannel(getString(R.string.notification_normal_channel_id), name, importance);
      channel.enableVibration(shouldVibrate);
      if (!shouldVibrate) {
        channel.setVibrationPattern(null);
      }

      GlobalApplicationHelper.getInstance().createNotificationChannel(channel);
    } else {
      prefs.setAlertPref(notificationChannel);
    }
  }

  /**
   * A missing result intent is handled like success; only an AGREEMENT_REQUIRED error code sends
   * the user to the policy guide, and everything else reruns process.
   */
  private void onActivityResultEmailValidation(int resultCode, final Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      // 재인증은 인증 성공
      process();
    } else if (data == null) {
      process();
    } else {
      // The error code defaults to 0 when the extra is absent.
      final int errorCode = data.getIntExtra(StringKeySet.error_code, 0);
      if (errorCode == ErrorModel.Code.AGREEMENT_REQUIRED) {
        goToPolicyGuide();
      } else {
        process();
      }
    }
  }

  /**
   * Handles the result of the KakaoStory sign-up guide started by notStoryUser. An error code of
   * 0, also the default for a missing extra, is handled as a login result, so a cancelled result
   * finishes the activity.
   */
  private void onActivityResultKakaoStorySignUp(int resultCode, final Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      process();
    } else if (data == null) {
      process();
    } else {
      final int errorCode = data.getIntExtra(StringKeySet.error_code, 0);
      if (errorCode == ErrorModel.Code.NOT_VERIFIED_EMAIL) {
        goToValidateEmail();
      } else if (errorCode == ErrorModel.Code.AGREEMENT_REQUIRED) {
        goToPolicyGuide();
      } else if (errorCode == 0) {
        onActivityResultLogin(resultCode, data);
      } else {
        process();
      }
    }
  }

  /**
   * Cancelling login means startup cannot continue, so the activity finishes; any other result
   * reruns process.
   */
  private void onActivityResultLogin(int resultCode, final Intent data) {
    if (resultCode == Activity.RESULT_CANCELED) {
      finish();
    } else {
      process();
    }
  }

  /**
   * A cancelled policy guide finishes the activity; any other result reruns process.
   */
  private void onActivityResultPolicyGuide(final int resultCode, final Intent data) {
    if (resultCode == Activity.RESULT_CANCELED) {
      finish();
    } else {
      process();
    }
  }

  private void onActivityResultSignup(int resultCode, final Intent data) {
    if (resultCode == RESULT_OK) {
      process();
    } else {
      goToLoginSelector();
    }
  }

  /**
   * Each check either passes or has already started the step that will call process again, so
   * returning early here means waiting for that step.
   */
  private void process() {
    if (!checkLogin()) {
      return;
    }
    if (!checkAccount()) {
      return;
    }

    initalizeNotificationChannel();

    startNextActivity();
  }

  /**
   * finish drops this launch screen from the back stack, so Back from home does not return here.
   */
  private void startNextActivity() {
    startActivity(HomeActivity.getIntent(this, uri), "activity_transition_common");
    finish();
  }

  /**
   * Logs out through the application helper before opening login, whose result comes back as
   * REQ_LOGIN.
   */
  public void goToLoginSelector() {
    GlobalApplicationHelper.getInstance().logout();
    startActivityForResult(LoginSelectorActivity.getIntent(this), REQ_LOGIN, "activity_transition_common");
  }

  public void goToValidateEmail() {
    Logger.d("VALIDATE EMAIL");
    startActivityForResult(EmailValidationActivity.getIntent(this), REQ_EMAIL_VALIDATION, "activity_transition_common");
  }

  /**
   * Request code 102 routes the result to onActivityResultKakaoStorySignUp.
   */
  @Override
  public void notStoryUser() {
    ActivityUtils.startActivityForResult(self, KakaoStorySignUpGuideActivity.getIntent(self), 102, "activity_transition_common");
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The screen an AuthEvent opened has answered: the next account check may post one again.
    isAuthEventProcessing = false;

    // Code 106 comes from requireEmail and is handled like a login result; 102 comes from
    // notStoryUser. Unknown codes finish the activity.
    switch (requestCode) {
      case REQ_LOGIN:
        onActivityResultLogin(resultCode, data);
        break;
      case 105:
        onActivityResultSignup(resultCode, data);
        break;
      case REQ_POLICY_GUIDE:
        onActivityResultPolicyGuide(resultCode, data);
        break;
      case 106:
        onActivityResultLogin(resultCode, data);
        break;
      case 102:
        onActivityResultKakaoStorySignUp(resultCode, data);
        break;
      case REQ_EMAIL_VALIDATION:
        onActivityResultEmailValidation(resultCode, data);
        break;
      default:
        finish();
        break;
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    doNext(getIntent());
  }

  /**
   * Delivered by EventBus on the main thread. MigrationStart only shows progress;
   * InitializeFailure shows the event message, or a generic one when empty, in a dialog that ends
   * the app package.
   */
  public void onEventMainThread(ApplicationEvent event) {
    switch (event.status) {
      case MigrationStart:
        layout.progress();
        break;

      case InitializeComplete:
        layout.cancelProgress();
        if (!launched) {
          launched = true;
          process();
        }
        break;

      case InitializeFailure:
        layout.cancelProgress();
        final String errorMessage = event.message;
        final String message = TextUtils.isEmpty(errorMessage) ? getString(R.string.error_message_for_unknown_error) : errorMessage;
        layout.showDialog(message, new Runnable() {
          @Override
          public void run() {
            ApplicationHelper.getInstance().finishPackage();
          }
        }, false);
        break;
    }
  }

  /**
   * Does nothing while finishing; otherwise explains the requirement in a dialog, then opens
   * EmailRequireWebActivity with request code 106.
   */
  @Override
  public void requireEmail() {

    if (isFinishing()) {
      return;
    }

    layout.showDialog(getString(R.string.login_require_email), new Runnable() {
      @Override
      public void run() {
        startActivityForResult(EmailRequireWebActivity.getIntent(MainActivity.this), 106);
      }
    }, false);
  }
}
