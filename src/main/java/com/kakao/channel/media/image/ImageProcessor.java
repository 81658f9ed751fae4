/*
 * Static bitmap helpers for cropping, rotating, compositing and saving images, built on Android's
 * BitmapFactory, BitmapRegionDecoder and Canvas and on the app's Glide setup. A crop comes either
 * from a region of an image file (getCropImage) or from an in-memory bitmap drawn rotated into a
 * Glide pool bitmap (getEditedImage). getCropImageFromUri feeds getEditedImage with a thumbnail
 * fitted to 960x960. Other helpers draw stickers onto a bitmap in place, paste one bitmap into
 * another, load a display-capped bitmap synchronously through Glide, and write bitmaps to
 * UUID-named temp files. Resources and Glide all come from the shared global application context.
 */
package com.kakao.channel.media.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseHardware;
import com.kakao.base.util.FileUtils;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.util.ImageTools;
import com.kakao.channel.ui.widget.StickerBox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class ImageProcessor {

	public static enum EdgeDetectionType {
		SIMPLE,
		SOBEL,
	}

	public static class RGBFactor {
		float rf, gf, bf;

		public RGBFactor(float r, float g, float b) {
			rf = r;
			gf = g;
			bf = b;
		}
	}
	
	/**
	 * Read once when the class is initialised, so the global application context must exist before
	 * any member of this class is first used.
	 */
	static final Resources resources = GlobalApplication.getGlobalApplicationContext().getResources();
	
	/**
	 * Takes the larger of the two rounded-up ratios, e.g. a 1000x800 region with a 300x300 target
	 * gives max(ceil(3.33), ceil(2.67)) = 4.
	 */
	private static int computeMinImageSampleSize(int originalWidh, int orginalHeight, int minW, int minH) {
		// Compute the maximum sample size (minimum receivable size) that will
		// not invalidate the given minimum dimensions.
		int minSampleSize = Math.max((int) Math.ceil((float) originalWidh / (float) minW),
				(int) Math.ceil((float) orginalHeight / (float) minH));

		return minSampleSize;
	}

	/**
	 * Clamps each channel into 0..255 and packs it with full alpha, e.g. rgb(300, -5, 128) gives
	 * 0xFFFF0080.
	 */
	private static int rgb(int r, int g, int b) {
		int a = 0xFF000000;
		r = r < 0 ? 0 : (r > 255 ? 255 : r);
		a = a | r << 16;
		g = g < 0 ? 0 : (g > 255 ? 255 : g);
		a = a | g << 8;
		b = b < 0 ? 0 : (b > 255 ? 255 : b);
		a = a | b;
		return a;
	}

	public static final Bitmap createBitmap(int id) {
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
		return bitmap;
	}

	public static final Bitmap createBitmap(int width, int height, int id) {
		Bitmap result = BitmapFactory.decodeResource(resources, id);
		Bitmap scaledResult = Bitmap.createScaledBitmap(result, width, height, false);

		return scaledResult;
	}

	public static final void fill(Bitmap bitmap, int color) {
		new Canvas(bitmap).drawColor(color);
	}

	/**
	 * Decodes only the boundingBox region of the file, subsampled by the ratio between the box and
	 * width x height, so the whole file is never decoded; returns null if the decoder cannot open
	 * the file.
	 */
	public static Bitmap getCropImage(final String imagePath, final Rect boundingBox, final int width, final int height) {
		try {
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(imagePath, false);
			try {
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inPreferQualityOverSpeed = true;
				final int minSampleSize = computeMinImageSampleSize(boundingBox.width(), boundingBox.height(), width, height);
				option.inSampleSize = minSampleSize;
				Bitmap result = decoder.decodeRegion(boundingBox, option);
				return result;
			} finally {
				// Runs whether decodeRegion returns or throws, releasing the decoder's native
				// memory.
				decoder.recycle();
			}
		} catch (IOException e) {
			Logger.e(e);
		}

		return null;
	}

	@Deprecated
	public static Bitmap getCropImageFromUri(Uri imageUri, Rect displayedImageRect, int imageViewWidth, int cropWidth, int rotatedDegrees) {
		String imagePath = FileUtils.getRealImagePath(imageUri);

		if(TextUtils.isEmpty(imagePath)) {
			return null;
		}

		Bitmap resultBitmap = ImageTools.createFitThumbnail(imagePath, 960, 960, cropWidth);

		if(resultBitmap == null) {
			return null;
		}

		// Scales the rect from image-view coordinates into thumbnail pixels, e.g. a 960-wide
		// thumbnail shown 480 wide gives ratio 2 and (10, 20, 110, 220) becomes (20, 40, 220,
		// 440); a zero view width skips this so nothing is divided by zero.
		if(displayedImageRect != null && imageViewWidth != 0) {
			float ratio = (float) resultBitmap.getWidth() / imageViewWidth;
			displayedImageRect = new Rect((int) (displayedImageRect.left * ratio), (int) (displayedImageRect.top * ratio),
					(int) (displayedImageRect.right * ratio), (int) (displayedImageRect.bottom * ratio));
		}

		Bitmap croppedBitmap = getEditedImage(resultBitmap, null, displayedImageRect, rotatedDegrees);

		// The crop is drawn into a separate pooled bitmap, so the thumbnail can be released here
		// even when the crop is null.
		resultBitmap.recycle();

		return croppedBitmap;
	}

    /**
     * Writes the bitmap as a .jpg named by a random UUID in the deletable external temp directory
     * and returns its absolute path.
     */
    public static String getEditedImagePath(Bitmap bitmap) {
        String fullPath = new File(ApplicationHelper.getInstance().getExternalStorageDeletableTempDir(), UUID.randomUUID().toString() + ".jpg").getAbsolutePath();

        FileUtils.bitmapToFile(bitmap, fullPath);

        return fullPath;
    }

	/**
	 * With a bitmap, crops displayedImageRect (or the whole bitmap when it is null) and rotates it
	 * into a new bitmap; with no bitmap, ignores the rect and returns a thumbnail of the file
	 * behind imageUri fitted to 960x960. Returns null on an empty crop, an unresolved path or a
	 * failed decode.
	 */
	public static Bitmap getEditedImage(Bitmap imageBitmap, Uri imageUri, Rect displayedImageRect, int rotatedDegrees) {
        Bitmap resultBitmap;

        if(imageBitmap != null) {
            Rect boundingBox;

            if(displayedImageRect != null) {
                boundingBox = displayedImageRect;
            } else {
                boundingBox = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            }

            int boxWidth;
            int boxHeight;
            // A quarter-turn swaps the output's width and height, e.g. a 400x300 crop at 90
            // degrees needs a 300x400 bitmap.
            if(rotatedDegrees == 90 || rotatedDegrees == 270) {
                boxWidth = boundingBox.height();
                boxHeight = boundingBox.width();
            } else {
                boxWidth = boundingBox.width();
                boxHeight = boundingBox.height();
            }

            // An empty crop cannot back a bitmap, so it is reported to Crashlytics and dropped.
            if(boxWidth == 0 || boxHeight == 0) {
			    sendLogException(boundingBox, rotatedDegrees, displayedImageRect);

				return null;
			}

			resultBitmap = GlideApp.get(GlobalApplication.getGlobalApplicationContext()).getBitmapPool().get(boxWidth, boxHeight, imageBitmap.getConfig() != null ? imageBitmap.getConfig() : Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(resultBitmap);
			// Rotating about the output's centre and then drawing the crop into the clip bounds,
			// which the canvas reports in its rotated coordinates, makes the turned crop fill the
			// whole output.
			canvas.rotate(rotatedDegrees, boxWidth / 2, boxHeight / 2);
			canvas.drawBitmap(imageBitmap, boundingBox, canvas.getClipBounds(), null);
		} else {
			final String imagePath = FileUtils.getRealImagePath(imageUri);

			if(TextUtils.isEmpty(imagePath)) {
				return null;
			}

			resultBitmap = ImageTools.createFitThumbnail(imagePath, 960, 960, rotatedDegrees);

			if(resultBitmap == null) {
				return null;
			}
		}

		return resultBitmap;
	}

    /**
     * Records a non-fatal Crashlytics report carrying the available memory, both rects and the
     * rotation; nothing is thrown to the caller.
     */
    public static void sendLogException(Rect boundingBox, int rotatedDegrees, Rect displayedImageRect) {
        final long availableMemeorySize = BaseHardware.getInstance().getAvailableMemeorySize();
        final String rect = String.valueOf(boundingBox);
        final String rectRotated = String.valueOf(displayedImageRect);
        Throwable throwable = new Throwable("AvailableMemeorySize=" + availableMemeorySize + ", targetRect=" + rect + ", orientation=" + rotatedDegrees + ", cropRect=" + rectRotated);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Draws every sticker onto the bitmap itself, so the bitmap must be mutable. Sticker positions
     * are in a widthToDraw x heightToDraw view where the image was fitted and centred: sc converts
     * view units to bitmap pixels and dx or dy is the centring margin. E.g. a 2000x1000 bitmap in
     * a 1000x1000 view gives sc = 2 and dy = (1000 - 500) / 2 = 250, so a view point at y 250
     * lands on bitmap row 0.
     */
    public static void getStickerAttachedImage(Bitmap bitmap, ArrayList<StickerBox> sticker, int widthToDraw, int heightToDraw) {
		if(bitmap == null) {
			return;
		}

		int tempx;
		int tempy;
		int dx;
		int dy;
		float sc;
		float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();

		if((float) widthToDraw / heightToDraw > bitmapRatio) {
			sc = (float) bitmap.getHeight() / heightToDraw;
			dx = (widthToDraw - (heightToDraw * bitmap.getWidth()) / bitmap.getHeight()) / 2;
			dy = 0;
		}
		else {
			sc = (float) bitmap.getWidth() / widthToDraw;
			dx = 0;
			dy = (heightToDraw - (widthToDraw * bitmap.getHeight()) / bitmap.getWidth()) / 2;
		}

		Canvas canvas = new Canvas(bitmap);
		canvas.scale(sc, sc);
		tempx = -dx;
		tempy = -dy;
		// Translating after scaling shifts in view units, so the margin is removed before the
		// scale is applied.
		canvas.translate(tempx, tempy);

		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setDither(true);
		paint.setAntiAlias(true);

		for(int index = 0; index < sticker.size(); index++) {
			// Each sticker loads its image just before it is drawn.
			sticker.get(index).loadImage(resources);
			sticker.get(index).drawToImageBitmap(canvas, paint);
		}
	}

    /**
     * Blocks the calling thread until Glide finishes, so it belongs on a background thread; the
     * result is capped to the display size by ImageScaleTransformation, and null is returned on
     * interruption or load failure.
     */
    public static final Bitmap loadBitmap(String href) {
        FutureTarget<Bitmap> future = GlideApp.with(GlobalApplication.getGlobalApplicationContext())
               .asBitmap()
               .load(href)
               .apply(Consts.ORIGINAL_IMAGE_OPTIONS)
               .transform(new ImageScaleTransformation(Consts.DISPLAY_WIDTH, Consts.DISPLAY_HEIGHT))
               .submit();

        try {
            return future.get();
        } catch (InterruptedException e) {
            Logger.e(e);
        } catch (ExecutionException e) {
            Logger.e(e);
        }

        return null;
    }

	/**
	 * Copies bmp1 into a new mutable ARGB_8888 bitmap and overwrites the size rect with bmp2's
	 * top-left width x height pixels, row by row through one reused row buffer; pixels are
	 * replaced, not alpha-blended. bmp2 is recycled, so callers must not use it afterwards.
	 */
	public static final Bitmap overlapBitmap(Bitmap bmp1, Bitmap bmp2, Rect size) {
		int width = size.width();
		int height = size.height();

		// bmp1 represents background and must cover bmp2 surface
		Bitmap bmOverlay = bmp1.copy(Bitmap.Config.ARGB_8888, true);

		int[] pixels = new int[width];
		for(int index = 0; index < height; index++) {
			bmp2.getPixels(pixels, 0, width, 0, index, width, 1);
			bmOverlay.setPixels(pixels, 0, width, size.left, size.top + index, width, 1);
		}

		bmp2.recycle();

		return bmOverlay;
	}

    /**
     * Works like getEditedImagePath but writes a .png into the directory from getDeletableTempDir.
     */
    public static String saveTempFileToLocalPng(Bitmap bitmap) {
        // local path to store png temp file
        String fullPath = new File(ApplicationHelper.getInstance().getDeletableTempDir(), UUID.randomUUID().toString() + ".png").getAbsolutePath();

        FileUtils.bitmapToFile(bitmap, fullPath, true);

        return fullPath;
    }

}
