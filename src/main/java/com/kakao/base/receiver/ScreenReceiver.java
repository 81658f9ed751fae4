/*
 * Watches screen off, screen on and user-present broadcasts and relays them as local broadcasts
 * inside the app, holding a partial wake lock while each one is handled. The last known screen
 * state lives in a static flag that the constructor seeds and doScreenOn and doScreenOff update,
 * so all instances share it. When the app is the current active one, screen off also announces
 * that the app went to the background, and user present announces that it came to the foreground.
 */
package com.kakao.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kakao.base.activity.ActivityStatusManager;
import com.kakao.base.application.BaseGlobalApplication;
import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.log.Logger;

public class ScreenReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_SCREEN_OFF = "ScreenReceiver.NOTIFICATION_SCREEN_OFF";
    public static final String NOTIFICATION_SCREEN_ON = "ScreenReceiver.NOTIFICATION_SCREEN_ON";
    public static final String NOTIFICATION_USER_PRESENT = "ScreenReceiver.NOTIFICATION_USER_PRESENT";

    /**
     * Static, so each constructor call overwrites it; read back through wasScreenOnManually.
     */
    private static boolean wasScreenOn = true;

    /**
     * Seeds the shared flag from the system, so the first USER_PRESENT knows whether a SCREEN_ON
     * notice must be synthesized.
     */
    public ScreenReceiver(Context context) {
        wasScreenOn = APICompatibility.getInstance().isScreenOn(context);
        Logger.i("init screen status: %s", wasScreenOn);
    }

    private void doProcess(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            doScreenOff(context);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            doScreenOn(context);
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // SCREEN_ON 없이 USER_PRESENT가 오는 경우가 있으므로
            // 이전 상태를 wasScreenOn으로부터 가져와서 확인한다.
            if (!wasScreenOn) {
                doScreenOn(context);
            }

            // when user is present, notify whoever interested
            Intent notificationIntent = new Intent(NOTIFICATION_USER_PRESENT);
            // Sent after any SCREEN_ON notice from doScreenOn above, so listeners always see
            // screen on before user present.
            LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);

            if (ActivityStatusManager.getInstance().isCurrentActiveApp()) {
                Intent applicationForegroundedIntent = new Intent(
                        "ActivityStatusManager.NOTIFICATION_FOREGROUNDED_APPLICATION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        applicationForegroundedIntent);
            }
        }
    }

    private void doScreenOn(Context context) {
        wasScreenOn = true;
        Intent screenIntent = new Intent(NOTIFICATION_SCREEN_ON);
        LocalBroadcastManager.getInstance(context).sendBroadcast(screenIntent);
    }

    /**
     * 화면이 켜져있는지 알아냄.
     * @return 화면 켜진 여부
     */
    public static boolean wasScreenOn() {
        // Asks the system on each call instead of reading the tracked flag, so it can differ from
        // wasScreenOnManually between broadcasts.
        return APICompatibility.getInstance().isScreenOn(
                BaseGlobalApplication.getGlobalApplicationContext());
    }

    /**
     * 이전 상태를 수동으로 갱신했던 값을 얻어온다.
     * @return 화면 켜진 여부
     */
    public static boolean wasScreenOnManually() {
        return wasScreenOn;
    }

    protected void doScreenOff(Context context) {
        // The backgrounded notice goes out before the SCREEN_OFF notice, and only while the app is
        // the active one.
        if (ActivityStatusManager.getInstance().isCurrentActiveApp()) {
            Intent applicationBackgroundedIntent = new Intent(
                    "ActivityStatusManager.NOTIFICATION_BACKGROUNDED_APPLICATION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    applicationBackgroundedIntent);
        }
        wasScreenOn = false;
        Intent screenIntent = new Intent(NOTIFICATION_SCREEN_OFF);
        LocalBroadcastManager.getInstance(context).sendBroadcast(screenIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int timeoutInMillis = 60 * 1000;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        final PowerManager.WakeLock wakeLock =
                powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ScreenReceiver.class
                        .getSimpleName());
        // Acquired with a 60 000 ms timeout, so the lock lapses on its own after one minute; the
        // processing below runs while it is held.
        wakeLock.acquire(timeoutInMillis);

        Logger.i("acquire wake lock with timeout(%s)", timeoutInMillis);
        doProcess(context, intent);
    }

}
