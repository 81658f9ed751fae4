/*
 * Applies a named image filter at a given intensity as a Glide bitmap transformation. Equality,
 * hashCode and the disk cache key all depend only on the filter id and intensity, so Glide treats
 * requests with the same pair as the same result. The ORIGINAL filter returns the input bitmap
 * unchanged.
 */
package com.kakao.channel.media.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.kakao.channel.media.filter.FilterHelper;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import net.daum.mf.imagefilter.FilterId;
import net.daum.mf.imagefilter.MobileImageFilterLibrary;

public class ImageFilterTransformation extends BitmapTransformation {
    private static final String ID = "com.kakao.channel.media.image.ImageFilterTransformation";
    /**
     * Fixed prefix for the disk cache key, so this transformation's keys differ from those of
     * other transformations.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    String filterId;
    float intensity;

    public ImageFilterTransformation(String filterId, float intensity) {
        this.filterId = filterId;
        this.intensity = intensity;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ImageFilterTransformation) {
            ImageFilterTransformation f = (ImageFilterTransformation)object;
            // Filter ids and intensities must both match exactly; any other type is never equal.
            return f.intensity == intensity && f.filterId.equals(filterId);
        } else {
            return false;
        }
    }

    public String filterDataToString() {
        return filterId + ":" + intensity;
    }

    @Override
    public int hashCode() {
        // Hashes the same "id:intensity" string that the cache key uses, so equal objects hash
        // alike.
        return Util.hashCode(1255995164, filterDataToString().hashCode());
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap dest;
        // ORIGINAL is matched ignoring case, and then no filtering is done at all.
        if (!FilterId.ORIGINAL.equalsIgnoreCase(filterId)) {
            dest = MobileImageFilterLibrary.getInstance().filterSyncWithImage(toTransform, FilterHelper.getMTFilter(filterId), intensity);
        } else {
            dest = toTransform;
        }
        return dest;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // For example, a filter id at intensity 0.5 adds the UTF-8 bytes of "<id>:0.5" after the
        // class prefix.
        messageDigest.update(filterDataToString().getBytes(Charset.forName("UTF-8")));
    }
}
