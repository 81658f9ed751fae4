/*
 * Supplies GIF frames as thumbnails to the queued loader in ThumbnailLoaderBase by mapping a time
 * position to a frame index and seeking the GifDrawable there. Per-frame durations are fetched
 * lazily and memoized in frameDurations. The bitmap of the last loaded frame is reused while later
 * positions fall inside the same frame. If the file cannot be opened, drawable stays null,
 * frameCount stays 0 and loadThumbnailAtPosition returns null.
 */
package com.kakao.channel.util;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;

public class GifThumbnailLoader extends ThumbnailLoaderBase {

    private GifDrawable drawable;
    private Bitmap lastBitmap;
    /**
     * -1 means no frame has been loaded yet, so the first request with an open drawable always
     * seeks.
     */
    private int lastIndex = -1;
    private int frameCount;
    private HashMap<Integer, Integer> frameDurations = new HashMap<>();

    public GifThumbnailLoader(String path) {
        try {
            drawable = new GifDrawable(path);
            frameCount = drawable.getNumberOfFrames();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getDuration() {
        return drawable.getDuration();
    }

    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /**
     * Sums frame durations until position falls in [offset, offset + duration). With durations
     * 100, 50 and 200 ms and position 120, frame 0 covers 0..99 and frame 1 covers 100..149, so 1
     * is returned. Negative positions or positions past the total give frameCount - 1.
     */
    public int getIndexAtPosition(long position) {
        long offset = 0;

        for (int i = 0; i < frameCount; ++i) {
            int duration;
            if (frameDurations.containsKey(i)) {
                duration = frameDurations.get(i);
            } else {
                duration = drawable.getFrameDuration(i);
                frameDurations.put(i, duration);
            }
            if (position >= offset && position < offset + duration) {
                return i;
            }
            offset += duration;
        }
        return frameCount - 1;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    protected Bitmap loadThumbnailAtPosition(long position) {
        if (drawable != null) {
            int index = getIndexAtPosition(position);
            if (index != lastIndex) {
                // Seeks by the requested position itself, cast to int, rather than by the frame's
                // start.
                lastBitmap = drawable.seekToPositionAndGet((int) position);
                lastIndex = index;
            }
        }
        return lastBitmap;
    }

    @Override
    public void release() {
        // Pending requests are dropped before the drawable is recycled.
        super.release();
        if (drawable != null) {
            drawable.recycle();
        }
    }

    @Override
    public String toString() {
        // Lists each frame with its duration and running total, one per line, reading durations
        // from the drawable rather than the memo.
        int total = 0;
        int duration;
        String description = "";

        for (int i = 0; i < frameCount; ++i) {
            duration = drawable.getFrameDuration(i);
            total += duration;
            description += "frame: " + i + " ,duration: " + duration + ", total : " + total + "\n";
        }

        return description;
    }
}
