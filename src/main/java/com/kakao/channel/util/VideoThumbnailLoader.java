/*
 * Wraps a MediaMetadataRetriever opened on one video Uri to supply duration, frame size and frames
 * for ThumbnailLoaderBase. If opening fails, the retriever is released and set to null, and every
 * getter then returns 0 or null instead of throwing. Errors while reading metadata or frames fall
 * back the same way. release() frees the native retriever, after which the object answers like one
 * that failed to open.
 */
package com.kakao.channel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import java.io.IOException;

public class VideoThumbnailLoader extends ThumbnailLoaderBase {

    MediaMetadataRetriever retriever;
    Context context;

    public VideoThumbnailLoader(Context context, Uri videoUri) {
        setVideo(context, videoUri);
    }

    /**
     * Releases any previous retriever before opening a new one, so only one native retriever is
     * held at a time.
     */
    private void setVideo(Context context, Uri videoUri) {
        if (retriever != null) {
            try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
        }

        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUri);
        } catch (Exception e) {
            e.printStackTrace();
            try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
            retriever = null;
        }
    }

    @Override
    public long getDuration() {
        if (retriever == null) {
            return 0L;
        }
        try {
            // A missing metadata value makes Long.valueOf throw, which is caught and reported as
            // 0.
            return Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    @Override
    public int getHeight() {
        if (retriever == null) {
            return 0;
        }
        try {
            return Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getWidth() {
        if (retriever == null) {
            return 0;
        }
        try {
            return Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    protected Bitmap loadThumbnailAtPosition(long position) {
        Bitmap ret = null;
        if (retriever != null) {
            // milliseconds to microseconds
            long microSeconds = position * 1000L;
            try {
                // getFrameAtTime takes microseconds, so a 1500 ms position becomes 1,500,000.
                ret = retriever.getFrameAtTime(microSeconds);

            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    @Override
    public void release() {
        // The base class is released first; nulling the retriever makes later calls to release and
        // the getters harmless.
        super.release();
        if (retriever != null) {
            try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
            retriever = null;
        }
    }
}
