/*
 * Glide bitmap transformation that rescales any image reaching either of its width or height
 * bounds to the size ImageUtils.calculateFitSize returns, and leaves smaller images untouched. Its
 * cache key, equals and hashCode all derive from the two bounds, so Glide reuses a cached result
 * only for identical bounds.
 */
package com.kakao.channel.media.image;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.kakao.base.util.ImageUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class ImageScaleTransformation extends BitmapTransformation {
    private static final String ID = "com.kakao.channel.media.image.ImageScaleTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private int width;
    private int height;

    public ImageScaleTransformation(int pixel) {
        super();

        width = pixel;
        height = pixel;
    }

    public ImageScaleTransformation(int width, int height) {
        super();

        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();

        if(width < this.width && height < this.height) {
            return source;
        }

        Rect result = ImageUtils.calculateFitSize(width, height, this.width, this.height);

        // The returned rect's right and bottom serve as the new width and height, with filtering
        // on.
        return Bitmap.createScaledBitmap(source, result.right, result.bottom, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(dataToString().getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Encodes the bounds, e.g. "1080:1920", for the disk cache key and the hash code.
     */
    public String dataToString() {
        return width + ":" + height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || ImageScaleTransformation.class != o.getClass()) {
            return false;
        }

        ImageScaleTransformation that = (ImageScaleTransformation) o;

        if (this.width != that.width) {
            return false;
        }

        if(this.height != that.height) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(2020271384, this.dataToString().hashCode());
    }
}
