package com.kakao.channel.common.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.kakao.base.Disposable;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.PhaseConfig;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.common.preferences.RequestParamPreference;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.push.fcm.FCMMessagingService;
import com.kakao.channel.common.util.CrashHandler;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PushManager implements Disposable {
    private static final String HOST_NOTIFICATIONS = "notifications";

    private static final int LIGHT_ON = 500;
    private static final int LIGHT_OFF = 3000;
    private static final int LIGHT_COLOR =
            GlobalApplication.getGlobalApplicationContext().getResources()
                    .getColor(R.color.red);
    private static final Bitmap DEFAULT_ICON =
            BitmapFactory.decodeResource(
                    GlobalApplication.getGlobalApplicationContext().getResources(),
                    R.drawable.ch_android_l);

    private static PushManager instance = null;
    private Context context = null;
    private String fcmToken = null;
    private static int unreadCount;

    private NotificationManager notificationManager;

    public static class NotificationCountEvent extends Event {
    }

    public PushManager() {
        FCMMessagingService.initToken();

        context = GlobalApplication.getGlobalApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        unreadCount = 0;
    }

    @SuppressLint("InlinedApi")
    private Bitmap createLargeIcon(String profileImageUrl) {
        if (TextUtils.isEmpty(profileImageUrl))
            return DEFAULT_ICON;

        int largeIconWidth =
                context.getResources().getDimensionPixelSize(
                        android.R.dimen.notification_large_icon_width);
        int largeIconHeight =
                context.getResources().getDimensionPixelSize(
                        android.R.dimen.notification_large_icon_height);

        Bitmap largeIcon;
        Future<Bitmap> futureTarget = GlideApp.with(context).asBitmap().load(profileImageUrl).apply(Consts.PROFILE_THUMBNAIL_OPTIONS).submit(largeIconWidth, largeIconHeight);
        try {
            largeIcon = futureTarget.get();
        } catch (InterruptedException e) {
            Logger.e(e);
            largeIcon = DEFAULT_ICON;
        } catch (ExecutionException e) {
            Logger.e(e);
            largeIcon = DEFAULT_ICON;
        }
        return largeIcon;
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance != null)
                    return instance;

                instance = new PushManager();
                GlobalApplication.getGlobalApplicationContext().addDisposableResource(instance);
            }
        }

        return instance;
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageName);
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(resolveIntent, 0);
        ResolveInfo launchInfo = resolveInfoList.get(0);
        ComponentName queue = new ComponentName(packageName, launchInfo.activityInfo.name);

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(queue);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        return launchIntent;
    }

    private static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }

        return null;
    }

    private Uri makeUri(PushMessageModel message) {
        Uri uri;
        if (TextUtils.isEmpty(message.getScheme())) {
            uri = new Uri.Builder().scheme(PhaseConfig.SCHEME_KAKAO_CHANNEL).authority(HOST_NOTIFICATIONS).build();
        } else
            uri = Uri.parse(message.getScheme()).buildUpon().appendQueryParameter(StringKeySet.from, StringKeySet.push).build();

        return uri;
    }

    private void updateUnreadCount(Uri uri) {
        if (uri.getScheme().equals(PhaseConfig.SCHEME_KAKAO_CHANNEL) && uri.getHost().equals("notices"))
            return;

        setUnreadCount(getUnreadCount() + 1);
    }

    public void deleteFcmToken() {
        new Thread(() -> {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (Exception e) {
                Logger.e(e);
            }
        }).start();
    }

    @Override
    public void dispose() {
        context = null;
        notificationManager = null;
        instance = null;
    }

    public String getFcmToken() {
        if (TextUtils.isEmpty(fcmToken))
            FCMMessagingService.initToken();

        return fcmToken;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void handleMessage(final PushMessageModel message) {
        if (message == null || TextUtils.isEmpty(message.getMessage())
                || TextUtils.isEmpty(AccountPreference.getInstance().getRefreshToken())) {
            CrashHandler.getInstance().log(new RuntimeException("Message is empty: " + message));
            return;
        }

        Logger.d("++ defaultAlertMessage : " + message);

        try {
            Intent launchIntent = makeLaunchIntent(message);
            Uri uri = makeUri(message);
            int notificationID = uri.hashCode();

            EventBus.getDefault().post(new PushEvent(message, notificationID));

            updateUnreadCount(uri);

            notifyMessage(notificationID, launchIntent, message);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public Intent makeLaunchIntent(PushMessageModel message) {
        Uri uri = makeUri(message);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        return intent;
    }

    public void notifyMessage(int notificationId, Intent launchIntent, PushMessageModel message) {
        Logger.d(">> PushManager::notifyMessage()");

        if (GlobalApplication.getGlobalApplicationContext().isInitalizeApplication()) {
            Intent addIntent = new Intent("com.kakao.channel.action.NOTIFY").putExtra("notification_id", notificationId).putExtra("add", true);
            LocalBroadcastManager.getInstance(GlobalApplication.getGlobalApplicationContext()).sendBroadcast(addIntent);
        }

        if (message.shouldIgnore())
            return;

        if (!UserSettingPreference.getInstance().isNotificationEnabled())
            return;

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Logger.d("intent => " + pendingIntent);
        Intent deleteIntent = new Intent("com.kakao.channel.action.NOTIFY").putExtra("notification_id", notificationId).putExtra("add", false);

        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, notificationId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (pendingIntent == null)
            return;

        UserSettingPreference.NotificationMode notificationMode = UserSettingPreference.getInstance().getNotificationMode();

        Notification.Builder builder = new Notification.Builder(context)
                .setStyle(new Notification.BigTextStyle()
                        .bigText(message.getMessage()))
                .setSmallIcon(R.drawable.icon_s)
                .setContentTitle(context.getString(R.string.app_title))
                .setContentText(message.getMessage())
                .setContentIntent(pendingIntent)
                .setDeleteIntent(cancelPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(notificationMode.value())
                .setAutoCancel(true)
                .setLargeIcon(createLargeIcon(message.getProfileImageUrl()))
                .setLights(LIGHT_COLOR, LIGHT_ON, LIGHT_OFF);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(context.getString(R.string.notification_normal_channel_id));
        }

        notificationManager.notify(notificationId, builder.build());
    }

    public void parseMessage(RemoteMessage message) {
        Logger.d(">> PushManager::parseMessage()");
        if (message == null || AccountPreference.getInstance().getAccountModel() == null)
            return;

        PushMessageModel model = PushMessageModel.create(message);
        long localUserId = AccountPreference.getInstance().getAccountModel().getId();
        long pushUserId = model.getUserId();
        Logger.d("[%s]userid : %s, defaultAlertMessage user id : %s", message, localUserId, pushUserId);

        if (localUserId == pushUserId || pushUserId == -1) {
            handleMessage(model);
        } else {
            CrashHandler.getInstance().log(new RuntimeException("Account ID doesn't match: Local - " + localUserId + ", Push - " + pushUserId));
            Logger.d("Account ID doesn't match: Local - " + localUserId + ", Push - " + pushUserId);
        }
    }

    public void init() {
    }

    public void saveBadgeCountAndSendToLauncher(int commentsCount, int messagesCount) {
        RequestParamPreference.getInstance().setLastNotificationCount(commentsCount);
        RequestParamPreference.getInstance().setLastMessageCount(messagesCount);

        int totalUnreadCount = commentsCount + messagesCount;

        sendBadgeCountToLauncher(totalUnreadCount);
    }

    public void sendBadgeCountToLauncher(int badgeCount) {
        String className = getLauncherClassName(GlobalApplication.getGlobalApplicationContext());

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", GlobalApplication.getGlobalApplicationContext().getPackageName());
        intent.putExtra("badge_count_class_name", className);
        context.sendBroadcast(intent);
    }

    public void setFcmToken(String token) {
        fcmToken = token;
    }

    public void setUnreadCount(int unread) {
        unreadCount = unread;
        EventBus.getDefault().postSticky(new NotificationCountEvent());

        PushManager.getInstance().saveBadgeCountAndSendToLauncher(unread, 0);
    }
}
