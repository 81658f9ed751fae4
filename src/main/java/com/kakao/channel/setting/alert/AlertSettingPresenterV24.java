/*
 * Runs the alert settings screen against the app's normal notification channel. init loads the
 * channel and the user preference, then gives the view the push flag and the mode label, and may
 * send a log. Turning push off while the system channel is blocked, or opening the mode dialog,
 * opens the system channel settings page. Coming back from that page sets a pending log. The flags
 * checkChangedState and isMoveAlertSettingView carry this state into the next init call.
 */
package com.kakao.channel.setting.alert;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplicationHelper;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.util.ActivityUtils;

@TargetApi(Build.VERSION_CODES.O)
public class AlertSettingPresenterV24 implements AlertSettingContract.Presenter {
    private AlertSettingContract.View view;

    private UserSettingPreference userPreference;
    /**
     * Loaded by initChannel; isNotificationSettingOff and initUserPreference both read it, so
     * initChannel has to run first.
     */
    private NotificationChannel channel;
    private static final int ACTION_CHANNEL_NOTIFICATION_SETTINGS = 100;
    private boolean checkChangedState;
    private boolean isMoveAlertSettingView;

    public AlertSettingPresenterV24(AlertSettingContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void init() {
        initChannel();
        initUserPreference();

        // Cleared only after initUserPreference has used it, so a redirect requested earlier turns
        // push back on once, on the next init.
        checkChangedState = false;
        view.setGlobalNotificationEnabled(isEnabledPush());
        view.updateLayout(getNotificationStringId());
        sendLog();
    }

    public void initChannel() {
        channel = GlobalApplicationHelper.getInstance().getNotificationChannel(R.string.notification_normal_channel_id);
    }

    public void initUserPreference() {
        if (userPreference == null) {
            userPreference = UserSettingPreference.getInstance();
        }

        // Set by setNotificationEnabled when it sent the user to system settings; this init then
        // stores push as enabled again.
        if (checkChangedState) {
            userPreference.setNotificationEnabled(true);
        }
        userPreference.setAlertPref(channel);
    }

    public boolean isNotificationSettingOff() {
        return channel.getImportance() == NotificationManager.IMPORTANCE_NONE;
    }

    @Override
    public boolean isEnabledPush() {
        return userPreference.isNotificationEnabled();
    }

    @Override
    public boolean canEnabledPush() {
        return !isNotificationSettingOff();
    }

    @Override
    public int getNotificationStringId() {
        return userPreference.getNotificationMode().getStringId();
    }

    public void goToNotificationSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getString(R.string.notification_normal_channel_id));
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        // onActivityResult matches the request code 100 to detect the return from this page.
        ActivityUtils.startActivityForResult(activity, intent, ACTION_CHANNEL_NOTIFICATION_SETTINGS, "activity_transition_common");
    }

    @Override
    public void onShowModeSelectDialog(Activity activity) {
        goToNotificationSetting(activity);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTION_CHANNEL_NOTIFICATION_SETTINGS) {
            isMoveAlertSettingView = true;
        }
    }

    @Override
    public void setNotificationEnabled(Activity activity, boolean enabled) {
        // Only switching off while the channel importance is IMPORTANCE_NONE leads to system
        // settings; every other call just stores the value.
        if (!enabled && isNotificationSettingOff()) {
            checkChangedState = true;
            goToNotificationSetting(activity);
        } else {
            userPreference.setNotificationEnabled(enabled);
        }
    }

    public void sendLog() {
        if (isMoveAlertSettingView) {
            // Indexed by the notification mode's ordinal, so its order must follow the mode enum's
            // declaration order; for example ordinal 2 logs "vibration".
            String[] radiobutton = {"soundvibration", "sound", "vibration", "silent"};

            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_204,
                    ScreenLogger.MetaBuilder.create().add("radiobutton", radiobutton[userPreference.getNotificationMode().ordinal()]).build());
            // Cleared so that one return from the settings page sends one log.
            isMoveAlertSettingView = false;
        }
    }

    @Override
    public void end() {

    }
}
