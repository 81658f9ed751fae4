/*
 * Builds Glide bitmap transformation chains for previewing an edited image. The chain is made in a
 * fixed order: scale to display size, then rotate and crop, then filter. Bit flags choose which
 * steps are included, either given by the caller or worked out from an EditInfo. preview loads the
 * EditInfo's URI with that chain and returns the request for the caller to finish.
 */
package com.kakao.channel.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.glide.GlideRequest;

import java.util.ArrayList;

import net.daum.mf.imagefilter.FilterId;

public class EditedImageUtil {
    /**
     * Single-bit flags, combined with |; for example RESIZE | FILTER is 1 | 4 = 5.
     */
    public static final int RESIZE = 0x1 << 0;
    public static final int ROTATION_AND_CROP = 0x1 << 1;
    public static final int FILTER = 0x1 << 2;

    public static ImageFilterTransformation createImageFilterTransformation(final EditInfo editInfo) {
        return createImageFilterTransformation(editInfo.getFilterId(), editInfo.getFilterIntensity());
    }

    public static ImageFilterTransformation createImageFilterTransformation(final String filterId, final float filterIntensity) {
        return new ImageFilterTransformation(filterId, filterIntensity);
    }

    public static ImageScaleTransformation createImageScaleTransformation(final int width, final int height) {
        return new ImageScaleTransformation(width, height);
    }

    public static ImageTransformation createImageTransformation(final EditInfo editInfo) {
        return new ImageTransformation(editInfo.getCropRect(), editInfo.getOrientation());
    }

    public static ImageTransformation createImageTransformation(final Rect cropRect, int orientation) {
        return new ImageTransformation(cropRect, orientation);
    }


    public static MultiTransformation<Bitmap> getBitmapTransformations(final Transformation<Bitmap>... transformations) {
        return new MultiTransformation<Bitmap>(transformations);
    }

    /**
     * RESIZE is always set. FILTER is added unless the filter id equals ORIGINAL, ignoring case.
     * ROTATION_AND_CROP is added when orientation is non-zero or a crop rectangle exists. For
     * example, orientation 90, no crop and the original filter give 1 | 2 = 3.
     */
    public static MultiTransformation<Bitmap> getBitmapTransformations(final EditInfo editInfo) {
        int transformationFlags = RESIZE;
        if (!FilterId.ORIGINAL.equalsIgnoreCase(editInfo.filterId)) {
            transformationFlags = transformationFlags | FILTER;
        }
        if (editInfo.getOrientation() != 0 || editInfo.getCropRect() != null) {
            transformationFlags = transformationFlags | ROTATION_AND_CROP;
        }

        return getBitmapTransformations(editInfo, transformationFlags);
    }

    public static MultiTransformation<Bitmap> getBitmapTransformations(final ArrayList<Transformation<Bitmap>> transformationList) {
        return new MultiTransformation<Bitmap>(transformationList);
    }

    /**
     * Steps are added in the order the MultiTransformation applies them, so cropping and filtering
     * work on the already scaled bitmap. Flags with none of the three bits give an empty list.
     */
    public static MultiTransformation<Bitmap> getBitmapTransformations(final EditInfo editInfo, final int transformationFlags) {
        final ArrayList<Transformation<Bitmap>> bitmapList = new ArrayList<>();
        if ((transformationFlags & RESIZE) == RESIZE) {
            bitmapList.add(createImageScaleTransformation(Consts.DISPLAY_WIDTH, Consts.DISPLAY_HEIGHT));
        }

        if ((transformationFlags & ROTATION_AND_CROP) == ROTATION_AND_CROP) {
            bitmapList.add(createImageTransformation(editInfo));
        }

        if ((transformationFlags & FILTER) == FILTER) {
            bitmapList.add(createImageFilterTransformation(editInfo));
        }
        return getBitmapTransformations(bitmapList);
    }

    /**
     * Returns the request without a target, so nothing loads until the caller calls into().
     */
    public static GlideRequest<Drawable> preview(final Context context, final EditInfo editInfo) {
        return GlideApp.with(context).load(editInfo.getUri()).transform(getBitmapTransformations(editInfo));
    }

    public static GlideRequest<Drawable> preview(final Context context, final EditInfo editInfo, final int transformationFlags) {
        return GlideApp.with(context).load(editInfo.getUri()).transform(getBitmapTransformations(editInfo, transformationFlags));
    }
}
