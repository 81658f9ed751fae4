/*
 * Glide bitmap transformation that crops a fixed rect out of the source and rotates it by a fixed
 * angle into a bitmap taken from Glide's pool. A null or all-zero rect stands for the whole
 * source. The cache key and hashCode come from dataToString, which writes a null rect as zeros, so
 * both forms of "whole source" hash alike and resolve the same way in transform.
 */
package com.kakao.channel.media.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class ImageTransformation extends BitmapTransformation {
    private static final String ID = "com.kakao.channel.media.image.ImageTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private Rect targetRect;
    private int orientation;

    public ImageTransformation(Rect targetRect, int orientation) {
        super();

        this.targetRect = targetRect;
        this.orientation = orientation;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // A null or empty rect means this source's full bounds. It is resolved on each call and
        // leaves the field as it was.
        Rect targetRect = this.targetRect;
        if(targetRect == null || targetRect.equals(new Rect(0, 0, 0, 0))) {
            targetRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        }

        int boxWidth;
        int boxHeight;
        // A quarter-turn swaps the output sides, e.g. a 400x300 rect at 90 degrees gives a 300x400
        // bitmap.
        if(orientation == 90 || orientation == 270) {
            boxWidth = targetRect.height();
            boxHeight = targetRect.width();
        } else {
            boxWidth = targetRect.width();
            boxHeight = targetRect.height();
        }

        Bitmap resultBitmap = pool.get(boxWidth, boxHeight, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        if(orientation != 0) {
            canvas.rotate(orientation, boxWidth / 2, boxHeight / 2);
        }

        // The clip bounds come back in the rotated coordinates, about (-50, 50, 350, 350) for a
        // 300x400 box at 90 degrees, so the crop is stretched over that rect and the rotation
        // turns it to fill the bitmap.
        canvas.drawBitmap(source, targetRect, canvas.getClipBounds(), null);

        return resultBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(dataToString().getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Writes left:top:right:bottom:orientation, e.g. "10:20:410:320:90".
     */
    public String dataToString() {
        Rect nonNullRect = targetRect == null ? new Rect() : targetRect;

        return nonNullRect.left + ":" + nonNullRect.top + ":" + nonNullRect.right + ":" + nonNullRect.bottom + ":" + orientation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || ImageTransformation.class != o.getClass()) {
            return false;
        }

        ImageTransformation that = (ImageTransformation) o;

        if (this.orientation != that.orientation) {
            return false;
        }

        return targetRect != null ? targetRect.equals(that.targetRect) : that.targetRect == null;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(2002127300, this.dataToString().hashCode());
    }
}
