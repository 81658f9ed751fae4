/*
 * Receives Firebase Cloud Messaging events and forwards them to the PushManager singleton.
 * Messages arriving in onMessageReceived reach PushManager.parseMessage through handleNow only
 * when they carry a data payload; notification-only payloads are logged and dropped here. The push
 * token reaches PushManager.setFcmToken on two paths: the static initToken, which asks Firebase
 * for the current instance ID asynchronously, and onNewToken, which Firebase calls when the token
 * changes.
 */
package com.kakao.channel.common.push.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.push.PushManager;

public class FCMMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCMMessagingService";

    /**
     * Passes the received message to PushManager for parsing.
     */
    private void handleNow(RemoteMessage message) {
        Logger.d(TAG, "Short lived task is done.");

        Logger.d("fcm message=%s", message);
        // parseMessage gets the whole RemoteMessage, so both the data and notification parts stay
        // available to PushManager.
        PushManager.getInstance().parseMessage(message);
    }


    /**
     * Init fcm push for token
     */
    public static synchronized void initToken() {
        // synchronized only covers registering the listener; the callback runs later, once the
        // request completes.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        // 토큰 요청 실패시
                        return;
                    }

                    final String fcmToken = task.getResult().getToken();
                    // The token is stored even when empty, but only a non-empty one is also set as
                    // a Crashlytics custom key.
                    PushManager.getInstance().setFcmToken(fcmToken);
                    if (!TextUtils.isEmpty(fcmToken)) {
                        // 푸시 토큰 정보를 Crash 로그에도 기록한다
                        FirebaseCrashlytics.getInstance().setCustomKey("Push token", fcmToken);
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            handleNow(remoteMessage);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }


    }


    @Override
    public void onNewToken(String fcmToken) {
        Logger.d(TAG, "Refreshed token");

        PushManager.getInstance().setFcmToken(fcmToken);

        sendRegistrationToServer(fcmToken);
    }

    private void sendRegistrationToServer(String token) {


    }

}
