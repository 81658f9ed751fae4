/*
 * Static video helpers compute an encoder output size, make thumbnails from a path or a Uri, read
 * duration and dimensions through short-lived MediaMetadataRetriever instances and resolve a
 * content Uri to a file path. When Hardware.isOverQ() is true, the newer File/Size thumbnail APIs
 * are used; otherwise the MINI_KIND path API is used. makeThumbnail stores the Uri thumbnail in a
 * temp file from TemporaryRepository. Failures are logged and turned into null, 0 or a 0x0 Size
 * rather than thrown.
 */
package com.kakao.channel.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.kakao.base.util.FileUtils;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.model.Hardware;
import com.kakao.channel.posting.TemporaryRepository;

import java.io.File;
import java.io.IOException;

public class VideoUtils {

    /**
     * The long side is clamped to 640..1280 (960 when low resolution), and both sides are rounded
     * up to multiples of 32 while keeping the aspect. For 1920x1080, the ratio is 0.5625 and the
     * long side is 1280, so the short side is 720, rounded to 736, giving 1280x736. Square input
     * counts as portrait.
     */
    public static Size calcOutputVideoSize(int width, int height, boolean isLowResolution) {

        int lengthLimit = 1280;
        boolean isLandscape = true;
        int longSide, shortSide;
        float ratio;

        if (isLowResolution) {
            lengthLimit = 960;
        }
        if (width > height) {
            longSide = width;
            shortSide = height;
            isLandscape = true;
        } else {
            longSide = height;
            shortSide = width;
            isLandscape = false;
        }
        if (longSide > lengthLimit) {
            ratio = (float) shortSide / longSide;
            longSide = lengthLimit;
        } else {
            ratio = (float) shortSide / longSide;
            if (longSide < 640) {
                longSide = 640;
            }
        }
        if ((longSide % 32) != 0) {
            longSide += 32 - (longSide % 32);
        }
        // The short side is recomputed from the rounded long side, then rounded up on its own, so
        // the output aspect can drift slightly.
        shortSide = (int) (longSide * ratio);
        if ((shortSide % 32) != 0) {
            shortSide += 32 - (shortSide % 32);
        }

        int realWidth, realHeight;
        if (isLandscape) {
            realWidth = longSide;
            realHeight = shortSide;
        } else {
            realWidth = shortSide;
            realHeight = longSide;
        }
        return new Size(realWidth, realHeight);
    }

    @SuppressLint("NewApi")
    public static Bitmap createVideoThumbnail(String path) {
        Bitmap bitmap = null;
        try {
            // From Q onward, the File/Size overload requests a 512x384 thumbnail; before that,
            // MINI_KIND is used; any failure returns null.
            if (Hardware.isOverQ()) {
                bitmap = ThumbnailUtils.createVideoThumbnail(new File(path),
                        new android.util.Size(512, 384),
                        null);
            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @SuppressLint("NewApi")
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long ret = 0L;
        try {
            retriever.setDataSource(path);
            ret = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0L;
        } finally {
            // The retriever is released in finally whether or not the read succeeded; unreadable
            // or missing metadata yields 0.
            try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
            retriever = null;
        }

        return ret;
    }

    @Deprecated
    public static String getVideoFilepathFromUri(Context context, Uri uri) {
        String ret = null;
        // Content Uris are resolved by querying the DATA column and return null if there is no
        // row; any other scheme returns the Uri's own path.
        if (uri != null && "content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Video.VideoColumns.DATA}, null, null, null);
            if (cursor.moveToFirst()) {
                ret = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
            }
            cursor.close();
        } else {
            ret = uri.getPath();
        }
        return ret;
    }

    public static Size getVideoSize(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Size ret = null;
        try {
            // Uses the application context, so no caller context is needed; any failure returns a
            // 0x0 Size rather than null.
            retriever.setDataSource(GlobalApplication.getGlobalApplicationContext(), uri);
            int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            ret = new Size(width, height);
        } catch (Exception e) {
            e.printStackTrace();
            ret = new Size(0, 0);
        } finally {
            try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
            retriever = null;
        }

        return ret;
    }

    public static String makeThumbnail(Context context, Uri videoUri) {
        File thumbnailFile = TemporaryRepository.getSavedTempVideoThumbnailFile();
        Bitmap bitmap = createVideoThumbnail(context, videoUri);
        if (bitmap != null) {
            FileUtils.bitmapToFile(bitmap, thumbnailFile.getAbsolutePath());
        }
        // The temp file's path is returned even when no bitmap was produced, so the return value
        // alone does not show whether a thumbnail was written.
        return thumbnailFile.getAbsolutePath();
    }

    @SuppressLint("NewApi")
    public static Bitmap createVideoThumbnail(Context context, Uri videoUri) {
        Bitmap bitmap = null;
        // On Q and later, the ContentResolver thumbnail is tried first, then the Uri path is used
        // as a file path. Before Q, the path comes from getVideoFilepathFromUri.
        if (Hardware.isOverQ()) {
            try {
                try {
                    bitmap = context.getContentResolver().loadThumbnail(videoUri,
                            new android.util.Size(512, 384),
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                if (bitmap == null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(new File(videoUri.getPath()),
                            new android.util.Size(512, 384),
                            null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        } else {
            String path = getVideoFilepathFromUri(context, videoUri);
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        return bitmap;
    }
}
