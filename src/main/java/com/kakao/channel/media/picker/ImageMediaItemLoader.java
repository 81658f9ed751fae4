/*
 * createCursor builds the MediaStore query, and getMediaItemResult walks it once, turning each
 * readable row into a MediaItem. Each item is counted in its own bucket and in the all-media
 * bucket. Buckets are created the first time their id appears, cached by id, and appended after
 * the all-media bucket. Since rows come newest added first, bucket order follows each bucket's
 * newest item. Partial lists go out through publishProgress whenever the running total hits a
 * value in LOAD_PROGRESS_INTERVAL.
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

/**
 * Loads images from MediaStore external storage, newest first, grouped by bucket, plus an "all
 * media" bucket with id -1.
 */
public class ImageMediaItemLoader extends MediaItemLoader {

    /**
     * Lists every column the row reader asks for. DATA is read only below Q, and DATE_ADDED is
     * used only for sorting.
     */
    protected static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.ORIENTATION
    };

    public ImageMediaItemLoader(Context context, String[] mimetypes) {
        super(context, mimetypes);
    }

    /**
     * Rows with a size over 0 whose mime type is one of the given ones, each given as a parameter.
     */
    @Override
    protected Cursor createCursor() {
        // For two mime types the selection becomes "SIZE > 0 AND MIME_TYPE IN (?, ?)", with one
        // placeholder per entry of mimeType.
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.SIZE + " > 0 AND " + MediaStore.Images.Media.MIME_TYPE + " IN (");
        for (int i = 0; i < mimeType.length; i++) {
            selection.append(i == 0 ? "?" : ", ?");
        }
        selection.append(')');
        // The mime types are passed as selection arguments bound to the placeholders, and rows
        // come sorted by DATE_ADDED, newest first.
        return getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, selection.toString(), mimeType, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    protected MediaItemResult getMediaItemResult(Cursor cursor) {
        final List<Bucket> bucketList = new ArrayList<Bucket>();
        final List<MediaItem> mediaItemList = new LinkedList<MediaItem>();
        // The all-media bucket goes in first on both return paths, so every result holds at least
        // this bucket.
        Bucket allMediaBucket = new Bucket(Bucket.ALL_BUCKET_ID, getContext().getString(R.string.all_media));
        bucketList.add(allMediaBucket);
        // With no cursor the result is just the all-media bucket with count 0 and an empty item
        // list.
        if (cursor == null) {
            return new MediaItemResult(bucketList, mediaItemList);
        }

        // Keyed by the int bucket id, so each bucket is created once however many rows it has.
        SparseArrayCompat<Bucket> bucketCacheMap = new SparseArrayCompat<Bucket>();
        while (cursor.moveToNext()) {
            MediaItem.Builder builder = new MediaItem.Builder();
            int bucketId;
            String bucketName;
            // A row that fails to read, or has no mime type, is logged or skipped and not counted.
            try {
                // getColumnIndexOrThrow throws if a column is missing, and the catch below logs
                // that and skips the row.
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                bucketId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                // A row with no mime type is skipped silently, before anything is built or
                // counted.
                if (type == null) {
                    continue;
                }
                builder.setId(id)
                        .setMimeType(type)
                        .setSize(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)))
                        .setDateTaken(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)))
                        .setOrientation(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)))
                        .setUri(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
                // As for videos, the file path is kept only below Q.
                if (!Hardware.isOverQ()) {
                    builder.setMediaPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                }
            } catch (Exception e) {
                CrashHandler.getInstance().log(e);
                continue;
            }

            // Rows of a bucket seen before reuse the cached Bucket, so its count keeps rising on
            // one object.
            Bucket targetBucket = bucketCacheMap.get(bucketId);
            if (targetBucket == null) {
                targetBucket = new Bucket(bucketId, bucketName);
                bucketCacheMap.put(bucketId, targetBucket);
                bucketList.add(targetBucket);
            }
            mediaItemList.add(builder.setBucket(targetBucket).build());
            // Counts rise only for rows that reach this point, so skipped rows are in no bucket's
            // count.
            ++targetBucket.mediaCount;
            ++allMediaBucket.mediaCount;
            // The lists handed to publishProgress are the same ones this loop keeps filling
            // afterwards.
            if (LOAD_PROGRESS_INTERVAL.contains(allMediaBucket.mediaCount)) {
                publishProgress(bucketList, mediaItemList);
            }
        }
        // Closed here after the last row; the returned result wraps the same lists built above.
        cursor.close();
        return new MediaItemResult(bucketList, mediaItemList);
    }
}
