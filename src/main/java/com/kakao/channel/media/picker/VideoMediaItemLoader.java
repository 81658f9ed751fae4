/*
 * Queries external video storage and turns the rows into MediaItems grouped into per-folder
 * Buckets, plus an all-media Bucket that tracks the total. createCursor applies the filter from
 * getVideoQuery and sorts by date added, newest first. getMediaItemResult walks the cursor once,
 * hands partial lists to publishProgress at set counts, and returns the final bucket and item
 * lists.
 */
package com.kakao.channel.media.picker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.collection.SparseArrayCompat;

import com.kakao.channel.R;
import com.kakao.channel.common.model.Hardware;
import com.kakao.channel.common.util.CrashHandler;
import com.kakao.channel.media.Bucket;
import com.kakao.channel.media.MediaItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoMediaItemLoader extends MediaItemLoader {

    /**
     * These are the columns that getMediaItemResult reads by name for each row.
     */
    protected static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.MIME_TYPE
    };

    public VideoMediaItemLoader(Context context, String[] mimetypes) {
        super(context, mimetypes);
    }

    /**
     * Keeps videos longer than 1000 ms with a positive size and one of the requested MIME types.
     * For example, {"video/mp4", "video/3gpp"} gives "duration > 1000 AND _size > 0 AND (mime_type
     * = 'video/mp4' OR mime_type = 'video/3gpp')".
     */
    private String getVideoQuery() {
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append(MediaStore.Video.Media.DURATION + " > 1000 ");
        selectionBuilder.append("AND " + MediaStore.Images.Media.SIZE + " > 0 ");
        selectionBuilder.append("AND (");
        for (int i = 0; i < mimeType.length; i++) {
            selectionBuilder.append(MediaStore.Video.Media.MIME_TYPE)
                    .append(" = '")
                    .append(mimeType[i])
                    .append("'");
            if (i + 1 < mimeType.length) {
                selectionBuilder.append(" OR ");
            }
        }
        selectionBuilder.append(')');
        return selectionBuilder.toString();
    }

    @Override
    protected Cursor createCursor() {
        return getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_PROJECTION, getVideoQuery(), null, MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    @Override
    protected MediaItemResult getMediaItemResult(Cursor cursor) {
        final List<Bucket> bucketList = new ArrayList<Bucket>();
        final List<MediaItem> mediaItemList = new LinkedList<MediaItem>();
        // The all-media bucket uses id -1. On a null or empty cursor it is the only bucket
        // returned, with a count of 0.
        Bucket allMediaBucket = new Bucket(-1, getContext().getString(R.string.all_media));

        if (cursor == null || cursor.getCount() == 0) {
            allMediaBucket.mediaCount = 0;
            bucketList.add(allMediaBucket);
            return new MediaItemResult(bucketList, mediaItemList);
        }

        // Caches buckets by folder id so that each folder gets one Bucket, while bucketList keeps
        // folders in the order they are first seen.
        SparseArrayCompat<Bucket> bucketCacheMap = new SparseArrayCompat<Bucket>();

        while (cursor.moveToNext()) {
            long id;
            int bucketId;
            String bucketName;
            String mediaPath;
            long dateTaken;
            String mimeType;
            int size;
            int durationMls;
            // A row whose columns cannot be read is logged and skipped. A row with no MIME type is
            // skipped before its duration is read.
            try {
                id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                size = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

                if (mimeType == null) {
                    continue;
                }
                durationMls = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            } catch (Exception e) {
                CrashHandler.getInstance().log(e);
                continue;
            }

            Bucket targetBucket = bucketCacheMap.get(bucketId);

            if (targetBucket == null) {
                targetBucket = new Bucket(bucketId, bucketName);
                bucketCacheMap.put(bucketId, targetBucket);
                bucketList.add(targetBucket);
            }

            // The content URI is the store URI with the row id appended, for example
            // .../video/media/42 for id 42.
            Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

            MediaItem.Builder builder = new MediaItem.Builder()
                    .setMimeType(mimeType)
                    .setId(id)
                    .setSize(size)
                    .setDateTaken(dateTaken)
                    .setBucket(targetBucket)
                    .setDurationMillis(durationMls)
                    .setUri(uri);
            // A file path is set only on releases before Q; on newer releases the item is reached
            // through its URI.
            if (!Hardware.isOverQ()) {
                builder.setMediaPath(mediaPath);
            }
            MediaItem mediaItem = builder.build();
            mediaItemList.add(mediaItem);
            // Each item counts toward both its folder and the running total. When the total
            // reaches one of the LOAD_PROGRESS_INTERVAL values, partial results are published.
            ++targetBucket.mediaCount;
            ++allMediaBucket.mediaCount;
            if (LOAD_PROGRESS_INTERVAL.contains(allMediaBucket.mediaCount)) {
                refineBuckets(bucketList, allMediaBucket);
                publishProgress(bucketList, mediaItemList);
            }
        }
        cursor.close();
        // The final total is recomputed as the sum of the folder counts before the buckets are
        // refined one last time.
        allMediaBucket.mediaCount = 0;
        for (Bucket bucket : bucketList) {
            allMediaBucket.mediaCount += bucket.mediaCount;
        }
        refineBuckets(bucketList, allMediaBucket);
        return new MediaItemResult(bucketList, mediaItemList);
    }

}
