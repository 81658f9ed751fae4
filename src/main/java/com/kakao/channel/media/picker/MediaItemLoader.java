package com.kakao.channel.media.picker;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import androidx.loader.content.AsyncTaskLoader;

import com.kakao.channel.media.Bucket;
import com.kakao.channel.media.MediaItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the device's media of the given MIME types, grouped by bucket, on a background thread.
 * While a large gallery loads, partial results go to the handler as messages with what == 100.
 */
public abstract class MediaItemLoader extends AsyncTaskLoader<MediaItemResult> {
    /**
     * Item counts at which a partial result is published.
     */
    protected static final List<Integer> LOAD_PROGRESS_INTERVAL = Arrays.asList(100, 500, 1000, 2000, 5000);
    private static final int MESSAGE_PROGRESS = 100;

    protected String[] mimeType;
    private Handler handler;
    private MediaItemResult result;

    public MediaItemLoader(Context context, String[] mimeType) {
        super(context);
        this.mimeType = mimeType;
    }

    /**
     * The video loader for video types, the image loader for any other.
     */
    public static MediaItemLoader createMediaItemLoader(Context context, String[] mimeType) {
        if (mimeType != null && mimeType.length > 0 && mimeType[0].startsWith("video")) {
            return new VideoMediaItemLoader(context, mimeType);
        }
        return new ImageMediaItemLoader(context, mimeType);
    }

    /**
     * The partial result a progress message carries, or null for any other message.
     */
    public static MediaItemResult getMessage(Message message) {
        return message.what == MESSAGE_PROGRESS ? (MediaItemResult) message.obj : null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected abstract Cursor createCursor();

    protected abstract MediaItemResult getMediaItemResult(Cursor cursor);

    /**
     * Puts the all-media bucket at the head of the list, once.
     */
    protected void refineBuckets(List<Bucket> bucketList, Bucket allMediaBucket) {
        bucketList.remove(allMediaBucket);
        bucketList.add(0, allMediaBucket);
    }

    /**
     * Sends copies of the lists found so far, since the load goes on changing them.
     */
    protected void publishProgress(List<Bucket> bucketList, List<MediaItem> mediaItemList) {
        Handler target = handler;
        if (target != null) {
            target.obtainMessage(MESSAGE_PROGRESS,
                    new MediaItemResult(new ArrayList<>(bucketList), new ArrayList<>(mediaItemList))).sendToTarget();
        }
    }

    @Override
    public MediaItemResult loadInBackground() {
        try {
            return getMediaItemResult(createCursor());
        } catch (Exception e) {
            MediaItemResult failed = MediaItemResult.nullObject();
            failed.exception = e;
            return failed;
        }
    }

    @Override
    public void deliverResult(MediaItemResult data) {
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        result = null;
    }
}
