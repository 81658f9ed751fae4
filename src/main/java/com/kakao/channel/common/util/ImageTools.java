/*
 * Decodes, rotates and scales bitmaps to fit size limits, and builds static blur tables once when
 * the class loads. The path-based createFitThumbnail reads the EXIF orientation and the image
 * bounds, then decodes at a power-of-two sample size from calculateInSampleSize. It passes that
 * bitmap to the Bitmap overload, which rotates and scales it in one Matrix pass sized by
 * calculateFit. Methods that produce a new bitmap recycle their input when the result is a
 * different instance, so callers must not reuse the input.
 */
package com.kakao.channel.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;

import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.constant.Consts;

import java.io.IOException;
import java.lang.reflect.Array;

public class ImageTools {

    /**
     * Shared tables filled by buildKernel: BLUR_KERNEL holds one weight per tap, and row i of
     * BLUR_PRODUCT_TABLE holds BLUR_KERNEL[i] times every channel value from 0 to 255.
     */
    private static int[] BLUR_KERNEL;
    private static int BLUR_KERNEL_SIZE;
    private static int[][] BLUR_PRODUCT_TABLE;
    private static int BLUR_RADIUS;

    static {
        buildKernel(7);
    }

    /**
     * Clamps radius to 1..64, and taps BLUR_RADIUS ± offset both get (BLUR_RADIUS - offset)². For
     * radius 7 the centre is 49, then 36 down to 1 at indices 1 and 13, while indices 0 and 14 are
     * never written and stay 0, as do their product rows.
     */
    private static void buildKernel(int radius) {
        int offset = 1;
        BLUR_RADIUS = Math.min(64, Math.max(1, radius));
        BLUR_KERNEL_SIZE = (1 + BLUR_RADIUS * 2);
        BLUR_KERNEL = new int[BLUR_KERNEL_SIZE];
        BLUR_PRODUCT_TABLE = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{BLUR_KERNEL_SIZE, 256}));
        while (offset < BLUR_RADIUS) {
            int distance = BLUR_RADIUS - offset;
            int mirrorIndex = BLUR_RADIUS + offset;
            BLUR_KERNEL[mirrorIndex] = distance * distance;
            BLUR_KERNEL[distance] = distance * distance;
            for (int b = 0; b < 256; b++) {
                BLUR_PRODUCT_TABLE[mirrorIndex][b] = BLUR_KERNEL[distance] * b;
                BLUR_PRODUCT_TABLE[distance][b] = BLUR_KERNEL[distance] * b;
            }
            offset++;
        }
        BLUR_KERNEL[BLUR_RADIUS] = BLUR_RADIUS * BLUR_RADIUS;
        for (int i = 0; i < 256; i++) {
            BLUR_PRODUCT_TABLE[BLUR_RADIUS][i] = BLUR_KERNEL[BLUR_RADIUS] * i;
        }
    }

    /**
     * The first pair is the source size and the second the box, as the Bitmap overload passes
     * them. The source is scaled by the smaller box/source ratio; if that would exceed the source,
     * the source size is returned, so nothing is enlarged. Example: 4000×3000 into 800×800 has
     * ratios 0.2 and 0.267, giving 800×600; 1000×500 into 2000×2000 would become 2000×1000, so
     * 1000×500 comes back.
     */
    public static Point calculateFit(int outBoundX, int outBoundY, int inBoundX, int inBoundY) {
        Point p = new Point();
        double inBoundRatioX = inBoundX / (double) outBoundX;
        double inBoundRatioY = inBoundY / (double) outBoundY;
        if (inBoundRatioX < inBoundRatioY) {
            inBoundY = (int) (outBoundY * inBoundRatioX);
        } else {
            inBoundX = (int) (outBoundX * inBoundRatioY);
        }
        if (!(inBoundX > outBoundX || inBoundY > outBoundY)) {
            outBoundX = inBoundX;
            outBoundY = inBoundY;
        }
        p.x = outBoundX;
        p.y = outBoundY;
        return p;
    }

    /**
     * Needs outWidth and outHeight from a bounds-only decode. The sample size doubles while half
     * the image, divided by it, still reaches both bounds, so the decoded image stays at least as
     * large as the bounds. Example: 4000×3000 with 800×800 passes at 2000 and 1500, fails at 750,
     * and returns 2, so the decode is 2000×1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int outBoundX,

                                            int outBoundY) {
        int sampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > outBoundY || width > outBoundX) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / sampleSize >= outBoundY && halfWidth / sampleSize >= outBoundX) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Non-positive bounds fall back to the preview maximums, and an EXIF read failure counts as
     * orientation 0. An unreadable file makes the second decode return null, which the Bitmap
     * overload passes on as null.
     */
    public static Bitmap createFitThumbnail(String imagePath, int outWidth, int outHeight, int angle) {
        int outOrientation = 0;
        Logger.d("input %s, %s", outWidth, outHeight);
        if (outWidth <= 0) {
            outWidth = Consts.PREVIEW_PHOTO_MAX_WIDTH;
        }
        if (outHeight <= 0) {
            outHeight = Consts.PREVIEW_PHOTO_MAX_HEIGHT;
        }
        if (imagePath == null) {
            return null;
        }
        try {
            outOrientation = APICompatibility.getInstance().getExifOrientation(imagePath);
        } catch (IOException e) {
            Logger.e(e);
        }
        BitmapFactory.Options config = new BitmapFactory.Options();
        config.inJustDecodeBounds = true;
        config.inPurgeable = true;
        config.inDither = true;
        BitmapFactory.decodeFile(imagePath, config);
        BitmapFactory.Options decodeConfig = new BitmapFactory.Options();
        decodeConfig.inSampleSize = calculateInSampleSize(config, outWidth, outHeight);
        decodeConfig.inMutable = true;
        return createFitThumbnail(BitmapFactory.decodeFile(imagePath, decodeConfig), outWidth, outHeight, angle, outOrientation);
    }

    public static BitmapFactory.Options getBitmapFactoryOption(String localImageUrl) {
        BitmapFactory.Options mOption = new BitmapFactory.Options();
        mOption.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localImageUrl, mOption);
        return mOption;
    }

    /**
     * Caps both sides at MAX_GL_TEXTURE_SIZE first. If the area still exceeds maxPixels, both
     * sides are multiplied by sqrt(maxPixels / area), which keeps the aspect ratio. Example: if
     * the texture cap leaves 3000×2000 unchanged and maxPixels is 1,000,000, the factor is about
     * 0.408, giving 1224×816 = 998,784 pixels.
     */
    public static Bitmap getResizedBitmapWithArea(Bitmap originBitmap, int maxPixels) {
        int originWidth = originBitmap.getWidth();
        int originHeight = originBitmap.getHeight();
        RectInfo originRectInfo = new RectInfo(originWidth, originHeight);
        Logger.i("OriginBitmap Rect. width:%s, height:%s", originWidth, originHeight);
        RectInfo rectInfo = resizeResolution(originRectInfo, Consts.MAX_GL_TEXTURE_SIZE, Consts.MAX_GL_TEXTURE_SIZE);
        Logger.i("GlTexture ResizedBitmap Rect. width:%s, height:%s", rectInfo.width, rectInfo.height);
        if (rectInfo.width * rectInfo.height > maxPixels) {
            double mPixelsRatio = Math.sqrt((double) maxPixels / (double) (rectInfo.width * rectInfo.height));
            rectInfo.height = (int) (((double) rectInfo.height) * mPixelsRatio);
            rectInfo.width = (int) (((double) rectInfo.width) * mPixelsRatio);
            Logger.i("ResizedBitmap Rect. width:%s, height:%s", rectInfo.width, rectInfo.height);
        }
        Bitmap result = Bitmap.createScaledBitmap(originBitmap, rectInfo.width, rectInfo.height, true);
        if (result != originBitmap) {
            originBitmap.recycle();
        }
        return result;
    }

    /**
     * First caps the shorter side at maxLimitWidthSize, using height for squares. Then it caps
     * whichever side exceeds maxLimitHeightSize, checking width first, and rescales the other side
     * each time with truncation. Example with both limits 1000: 3000×2000 becomes 1500×1000, then
     * 1000×666.
     */
    private static RectInfo resizeResolution(RectInfo originRect, int maxLimitWidthSize, int maxLimitHeightSize) {
        int originWidth = originRect.width;
        int originHeight = originRect.height;
        int newWidth;
        int newHeight;
        if (originWidth < originHeight) {
            if (maxLimitWidthSize >= originWidth) {
                newWidth = originWidth;
                newHeight = originHeight;
            } else {
                newWidth = maxLimitWidthSize;
                newHeight = (int) (((float) originHeight) * (((float) maxLimitWidthSize) / ((float) originWidth)));
            }
        } else if (maxLimitWidthSize >= originHeight) {
            newWidth = originWidth;
            newHeight = originHeight;
        } else {
            newWidth = (int) (((float) originWidth) * (((float) maxLimitWidthSize) / ((float) originHeight)));
            newHeight = maxLimitWidthSize;
        }
        if (maxLimitHeightSize < newWidth) {
            newHeight = (int) (((float) newHeight) * (((float) maxLimitHeightSize) / ((float) newWidth)));
            newWidth = maxLimitHeightSize;
        } else if (maxLimitHeightSize < newHeight) {
            int localNewWidth = (int) (((float) newWidth) * (((float) maxLimitHeightSize) / ((float) newHeight)));
            newHeight = maxLimitHeightSize;
            newWidth = localNewWidth;
        }
        Logger.d("++ newWidth : " + newWidth);
        Logger.d("++ newHeight : " + newHeight);
        return new RectInfo(newWidth, newHeight);
    }

    /**
     * Caps width only and never widens a narrower bitmap. If the capped area still exceeds
     * MAX_LIMIT_PIXELS, the untouched original goes to getResizedBitmapWithArea, which applies its
     * own caps and recycling. Example: 2000×1000 with limit 1000 gives 1000×500.
     */
    public static Bitmap resizeResolutionWidthBased(Bitmap originBitmap, int maxLimitWidthSize) {
        if (originBitmap == null) {
            return null;
        }
        int originWidth = originBitmap.getWidth();
        int originHeight = originBitmap.getHeight();
        int newWidth;
        int newHeight;
        if (maxLimitWidthSize >= originWidth) {
            newWidth = originWidth;
            newHeight = originHeight;
        } else {
            newWidth = maxLimitWidthSize;
            newHeight = (int) (((float) originHeight) * (((float) maxLimitWidthSize) / ((float) originWidth)));
        }
        if (newWidth * newHeight > Consts.MAX_LIMIT_PIXELS) {
            return getResizedBitmapWithArea(originBitmap, Consts.MAX_LIMIT_PIXELS);
        }
        Bitmap result = Bitmap.createScaledBitmap(originBitmap, newWidth, newHeight, true);
        if (result != originBitmap) {
            originBitmap.recycle();
        }
        return result;
    }

    /**
     * Returns null for null input. The angle plus the EXIF rotation, taken % 360, rotates only at
     * exactly 90, 180 or 270. Other sums stay unrotated, negative ones included, since Java's %
     * keeps the sign. For 90 and 270 the sides are swapped, so fitting uses the rotated size.
     */
    public static Bitmap createFitThumbnail(Bitmap bitmap, int outWidth, int outHeight, int angle, int orientation) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        int rotation = angle;
        // Other EXIF orientations, the mirrored ones included, add nothing.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation += 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation += 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation += 270;
        }
        if (rotation % 360 == 180) {
            matrix.postRotate(180.0f);
        } else if (rotation % 360 == 90) {
            matrix.postRotate(90.0f);
            int tmp = height;
            height = width;
            width = tmp;
        } else if (rotation % 360 == 270) {
            matrix.postRotate(270.0f);
            int tmp = height;
            height = width;
            width = tmp;
        }

        // Example: a 4000×3000 bitmap with ORIENTATION_ROTATE_90 and an 800×800 box fits as
        // 3000×4000. That gives 600×800, with a scale of 0.2 on both axes.
        Point pos = calculateFit(width, height, outWidth, outHeight);
        matrix.postScale(((float) pos.x) / ((float) width), ((float) pos.y) / ((float) height));
        Logger.d(">> %s, %s, %s, %s, %s, %s, %s", matrix, outWidth, outHeight, width, height, orientation, pos);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (bitmap != result) {
            bitmap.recycle();
        }
        Logger.d(">> %s, %s", result.getWidth(), result.getHeight());
        return result;
    }

    /**
     * No extra angle, so only the EXIF orientation turns the image.
     */
    public static Bitmap createFitThumbnail(String imagePath, int outWidth, int outHeight) {
        return createFitThumbnail(imagePath, outWidth, outHeight, 0);
    }

    /**
     * Mutable pair; getResizedBitmapWithArea edits the instance that resizeResolution returns in
     * place.
     */
    private static class RectInfo {
        int height;
        int width;

        RectInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
