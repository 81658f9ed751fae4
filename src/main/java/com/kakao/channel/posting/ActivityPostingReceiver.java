/*
 * Turns posting-outcome broadcasts into app-side effects. A completion broadcast clears the
 * profile's temporary save and posts a success PostingEvent on the default EventBus. A failure
 * broadcast unpacks the PostingModel and either opens NotificationDialogActivity at once when the
 * app is active, or shows a notification that opens it later. The dialog gets retry and cancel
 * intents from ActivityPostingService only when the model says failed posts should be saved.
 * createNotification and createThumbnail build that notification, falling back to the app icon
 * when no thumbnail can be made.
 */
package com.kakao.channel.posting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.kakao.base.activity.ActivityStatusManager;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.util.ImageTools;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.posting.model.PostingModel;

import de.greenrobot.event.EventBus;

public class ActivityPostingReceiver extends BroadcastReceiver {
    public static final String ACTION_ACTIVITY_POSTING_COMPLETE = "com.kakao.channel.ACTION_ACTIVITY_POSTING_COMPLETE";
    public static final String ACTION_ACTIVITY_POSTING_FAILURE  = "com.kakao.channel.ACTION_ACTIVITY_POSTING_FAILURE";

    public static final String EXTRA_KEY_RETRY_INTENT  = "extra.key.retry.intent";
    public static final String EXTRA_KEY_CANCEL_INTENT = "extra.key.vTime.intent";

    /**
     * Uses a fixed title from resources and shows the title argument only as the ticker; vTime
     * makes the notification ongoing, and on Android O and later the posting channel id is set
     * because notifications there must name a channel.
     */
    private Notification createNotification(final Context context, final String title, final String contentText, final long when, final PendingIntent contentIntent, final PendingIntent deleteIntent, final boolean vTime, final String postImagePath) {
        final String contentTitle = context.getString(R.string.title_for_posting_notification);
        Bitmap largeIcon;
        try{
            largeIcon = createThumbnail(context, postImagePath);
        }catch(Exception e){
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        }
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon_s)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setLargeIcon(largeIcon)
                .setWhen(when)
                .setOngoing(vTime)
                .setTicker(title)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(context.getString(R.string.notification_posting_channel_id));
        }

        return builder.build();
    }

    /**
     * Scales the image so its shorter side equals maxsize and the longer side keeps the aspect
     * ratio: with maxsize 200, a 1000x2000 image gives 200x400 and a 2000x1000 image gives
     * 400x200. A square image takes the landscape branch and comes out maxsize by maxsize.
     */
    private Bitmap createThumbnail(final Context context, final String filePath) {
        BitmapFactory.Options bitmapOptions = ImageTools.getBitmapFactoryOption(filePath);
        int outWidth = bitmapOptions.outWidth;
        int outHeight = bitmapOptions.outHeight;

        int maxsize = context.getResources().getDimensionPixelSize(R.dimen.write_article_thumbnail_image_max_size);
        boolean portrait = outWidth < outHeight;
        int width = portrait ? (maxsize) : (outWidth*maxsize/outHeight);
        int height = portrait ? (outHeight*maxsize/outWidth) : (maxsize);
        return ImageTools.createFitThumbnail(filePath, width, height);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_ACTIVITY_POSTING_COMPLETE.equals(intent.getAction())) {
            // A missing profile id reads as 0; the temporary save for that id is removed before
            // subscribers are told of success.
            long profileId = intent.getLongExtra(StringKeySet.profile_id, 0L);
            TemporaryRepository.create().removeSaveTemporary(profileId);

            String activityId = intent.getStringExtra(StringKeySet.activity_id);
            EventBus.getDefault().post(new PostingEvent(profileId, true, activityId));
        } else if (ACTION_ACTIVITY_POSTING_FAILURE.equals(intent.getAction())) {
            PostingModel model = intent.getParcelableExtra(StringKeySet.model);
            String title = intent.getStringExtra(StringKeySet.message);
            String message = intent.getStringExtra(StringKeySet.failureMessage);
            String postImagePath = intent.getStringExtra(StringKeySet.thumbnail_url);

            Intent dialogIntent = new Intent(context, NotificationDialogActivity.class);
            Intent deleteIntent = ActivityPostingService.getDeleteIntent(context, model);

            // Without a model there is no id for the notification and no retry intent, so nothing
            // is shown; the delete intent above is still built in that case.
            if (model == null) {
                return;
            }
            if (model.shouldSaveFailed()) {
                dialogIntent.putExtra(EXTRA_KEY_RETRY_INTENT, ActivityPostingService.getIntent(context, model));
                dialogIntent.putExtra(EXTRA_KEY_CANCEL_INTENT, deleteIntent);
            }
            // The dialog text is the title when it is non-empty, otherwise the failure message.
            dialogIntent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? message : title);

            // In the foreground the dialog opens directly; NEW_TASK is needed because a receiver's
            // context is not an Activity.
            if (ActivityStatusManager.getInstance().isCurrentActiveApp()) {
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogIntent);
            } else {
                long when = System.currentTimeMillis();
                NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The model id as request code gives each failure notification its own
                // PendingIntent; FLAG_UPDATE_CURRENT refreshes extras when the same model fails again.
                Notification notification = createNotification(context, message, message, when, PendingIntent.getActivity(context, (int)model.getId(), dialogIntent, PendingIntent.FLAG_UPDATE_CURRENT), null, false, postImagePath);
                // The model id cast to int is also the notification id, so a later failure of the
                // same model replaces the earlier notification instead of adding another.
                nm.notify((int)model.getId(), notification);
            }
        }
    }

    /**
     * Payload posted on EventBus when a posting finishes; the completion branch above always sends
     * success as true.
     */
    public static class PostingEvent {
        public final long profileId;
        public final boolean success;
        public final String activityId;

        public PostingEvent(long profileId, boolean success, String activityId) {
            this.profileId = profileId;
            this.success = success;
            this.activityId = activityId;
        }
    }

    /**
     * Carries a profile id together with an ActivityModel.
     */
    public static class UpdatePostingEvent {
        public final long profileId;
        public final ActivityModel activityModel;

        public UpdatePostingEvent(long profileId, ActivityModel activityModel) {
            this.profileId = profileId;
            this.activityModel = activityModel;
        }
    }
}
