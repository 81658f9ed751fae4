/*
 * Shows and updates a system notification tracking one posting's progress, and on failure
 * broadcasts the failed model within the app. create picks an implementation by API level. In
 * both, the base constructor loads the strings and a thumbnail, and the subclass then replaces the
 * builder with one carrying an empty pending content intent, with a notification channel id on API
 * 26 and above. Callers are expected to run create, optionally beforeProgress, onStart, repeated
 * onProgress, and then onComplete or onFailure. Every call posts or cancels under one notification
 * id taken from the model id, so each update replaces the last.
 */
package com.kakao.channel.posting;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.util.ImageTools;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.posting.model.BasePostingModel;

public abstract class ProgressNotification {
  /**
   * Supplies what the notification needs: a thumbnail path, an id for the notification, and a
   * state message that onFailure reads once.
   */
  public interface Progressible {
    String getRepresentativeThumbnailPath();
    String consumeStateMessage();
    boolean shouldSaveFailed();
    long getId();
    ActivityModel getActivityModel();
  }

  public final static ProgressNotification create(Context context, Progressible model,
                                                  int smallIconId) {
    ProgressNotification noti;

    // API 26 is Android O, where a notification must name a channel.
    if (Build.VERSION.SDK_INT < 26) {
      noti = new ProgressNotificationImpl(context, model, smallIconId);
    } else {
      noti = new ProgressNotificationImplV26(context, model, smallIconId);
    }

    return noti;
  }

  protected final Context context;
  protected final Progressible model;
  protected final int smallIconResID;
  /**
   * The int cast keeps only the low 32 bits of the model id.
   */
  protected final int notificationId;
  @SuppressWarnings("FieldCanBeLocal")
  protected final NotificationManager nm;

  protected final String title;
  protected final String startMessage;
  /**
   * Stays 0, like largeIcon stays null, unless beforeProgress runs before onStart.
   */
  protected long when;

  protected String ticker;
  protected final String completeMessage;
  protected final String failureMessage;
  protected Bitmap largeIcon;
  @SuppressWarnings("unused")
  protected String progressMessage;

  protected final Bitmap representativeIcon;

  protected Notification.Builder builder;

  /**
   * The builder falls back to the thumbnail when largeIcon is null, but the field keeps the raw
   * value, and that field is what onStart applies. onStart also resets the ticker and text to
   * startMessage.
   */
  public void beforeProgress(String ticker, String progressMessage, Bitmap largeIcon, long when) {
    this.largeIcon = largeIcon;
    this.when = when;

    Bitmap icon = largeIcon == null ? representativeIcon : largeIcon;

    builder.setTicker(ticker)
        .setContentText(progressMessage)
        .setLargeIcon(icon)
        .setWhen(when);
  }

  private ProgressNotification(Context context, Progressible model, int smallIconId) {
    this.context = context;
    this.model = model;
    smallIconResID = smallIconId;

    nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationId = (int) model.getId();

    Resources res = context.getResources();

    title = res.getString(R.string.title_for_posting_notification);
    startMessage = res.getString(R.string.message_for_notification_posting_start);
    completeMessage = res.getString(R.string.message_for_notification_posting_success);
    failureMessage = res.getString(R.string.message_for_notification_posting_fail);

    String representimage = model.getRepresentativeThumbnailPath();
    Logger.d("PATH::::: " + representimage);

    Bitmap bm;
    // Any failure in building the thumbnail falls back to the app icon; a zero image width, for
    // example, throws ArithmeticException inside createThumbnail and ends up here.
    try {
      bm = createThumbnail(representimage);
    } catch (Exception ignored) {
      bm = BitmapFactory.decodeResource(res, R.drawable.icon);
    }

    representativeIcon = bm;

    // A placeholder: each subclass replaces it right after this constructor returns, so nothing
    // set on it here would survive.
    builder = new Notification.Builder(context);
  }

  private Bitmap createThumbnail(String targetFilePath) {
    BitmapFactory.Options options = ImageTools.getBitmapFactoryOption(targetFilePath);

    int width = options.outWidth;
    int height = options.outHeight;

    int maxImageSize = context.getResources()
        .getDimensionPixelSize(R.dimen.write_article_thumbnail_image_max_size);
    // the shorter side is scaled to the max size, keeping the aspect ratio
    if (width < height) {
      // With a max of 200 and a 400x800 image, height becomes 200*800/400 = 400 and width 200.
      // Multiplying before dividing keeps precision, and the result is rounded down.
      height = maxImageSize * height / width;
      width = maxImageSize;
    } else {
      // A square image takes this branch too, giving max by max.
      width = maxImageSize * width / height;
      height = maxImageSize;
    }

    Bitmap bitmap = ImageTools.createFitThumbnail(targetFilePath, width, height);
    return bitmap;
  }

  public void onStart() {
    // Ongoing keeps the notification from being swiped away while the posting runs.
    builder.setSmallIcon(smallIconResID)
        .setContentTitle(title)
        .setAutoCancel(true)
        .setOngoing(true)
        .setTicker(startMessage)
        .setContentText(startMessage)
        .setLargeIcon(largeIcon)
        .setWhen(when);

    nm.notify(notificationId, builder.build());
  }

  public void onProgress(int max, int progress, boolean indeminate) {
    @SuppressWarnings("UnnecessaryLocalVariable") int len = max;
    // Each call rebuilds the notification and reposts it under the same id, replacing the one
    // shown.
    nm.notify(notificationId, builder.setProgress(len, progress, indeminate).build());
  }

  public void onComplete() {
    cancel();
  }

  public void cancel() {
    nm.cancel(notificationId);
  }

  public void onFailure(long pcid) {
    // The progress notification is removed before the failure is reported.
    cancel();

    String errMsg = model.consumeStateMessage();

    // setPackage restricts delivery to receivers in this app.
    Intent intent = new Intent("com.kakao.channel.ACTION_ACTIVITY_POSTING_FAILURE").setPackage(context.getPackageName());
    // The cast requires the Progressible to be a BasePostingModel; any other implementation throws
    // ClassCastException here.
    intent.putExtra(StringKeySet.model, (BasePostingModel) model);
    intent.putExtra(StringKeySet.failureMessage, failureMessage);
    intent.putExtra(StringKeySet.message, errMsg);
    intent.putExtra(StringKeySet.thumbnail_url, model.getRepresentativeThumbnailPath());
    intent.putExtra(StringKeySet.profile_id, pcid);
    context.sendBroadcast(intent);
  }

  /**
   * Built only through create when the SDK is 26 or higher, which is what allows
   * getForegroundService below.
   */
  @TargetApi(Build.VERSION_CODES.O)
  private static class ProgressNotificationImplV26 extends ProgressNotification {
    private ProgressNotificationImplV26(Context context, Progressible model, int smallIconId) {
      super(context, model, smallIconId);
      builder = new Notification.Builder(context
          , context.getString(R.string.notification_posting_channel_id));

      // The intent is empty and uses request code 0; FLAG_CANCEL_CURRENT cancels any earlier
      // matching PendingIntent before making this one.
      PendingIntent emptyIntent = PendingIntent.getForegroundService(context, 0, new Intent(),
          PendingIntent.FLAG_CANCEL_CURRENT);
      builder.setContentIntent(emptyIntent);
    }
  }

  private static class ProgressNotificationImpl extends ProgressNotification {
    private ProgressNotificationImpl(Context context, Progressible model, int smallIconId) {
      super(context, model, smallIconId);
      builder = new Notification.Builder(context);

      PendingIntent emptyIntent = PendingIntent.getService(context, 0, new Intent(),
          PendingIntent.FLAG_CANCEL_CURRENT);
      builder.setContentIntent(emptyIntent);
    }
  }
}
