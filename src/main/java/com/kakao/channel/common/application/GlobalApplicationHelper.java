package com.kakao.channel.common.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.kakao.base.application.ApplicationHelper;
import com.kakao.channel.common.preferences.AccountPreference;

/**
 * The app's ApplicationHelper: sign-out and the notification channels.
 */
public class GlobalApplicationHelper extends ApplicationHelper {
    private static volatile GlobalApplicationHelper instance = null;

    protected GlobalApplicationHelper() {
        super();
    }

    public static GlobalApplicationHelper getInstance() {
        if (instance == null) {
            synchronized (GlobalApplicationHelper.class) {
                if (instance == null) {
                    instance = new GlobalApplicationHelper();
                    GlobalApplication.getGlobalApplicationContext().addDisposableResource(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void dispose() {
        super.dispose();
        instance = null;
    }

    /**
     * Signs out on this device: the stored account and both tokens are cleared.
     */
    public void logout() {
        AccountPreference.getInstance().clear();
    }

    /**
     * Only reports the state; the caller shows the alert.
     */
    public boolean checkAndAlertExternalStorageAvailable() {
        return isExternalStorageAvailable();
    }

    /**
     * @param channelIdRes the string resource holding the channel id
     * @return the channel, or null when it does not exist yet or the platform has no channels
     */
    public NotificationChannel getNotificationChannel(int channelIdRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        Context context = GlobalApplication.getGlobalApplicationContext();
        return getNotificationManager().getNotificationChannel(context.getString(channelIdRes));
    }

    public void createNotificationChannel(NotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) GlobalApplication.getGlobalApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
