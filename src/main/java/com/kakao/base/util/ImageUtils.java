/*
 * Decodes, sizes, rotates and inspects bitmaps stored as files or content URIs, and reports the
 * app's memory limits. createFitThumbnail is the main path. It reads the EXIF orientation and the
 * file bounds, picks a subsample step with calculateInSampleSize and decodes. It then hands the
 * result to resizeBitmap, which rotates it and scales it to fit through calculateFit. The
 * isValidImage overloads only check that bounds can be decoded, choosing a URI or a file path by
 * platform level.
 */
package com.kakao.base.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.model.Hardware;
import com.kakao.channel.media.MediaItem;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	public static final int IO_BUFFER_SIZE = 8 * 1024;

	private ImageUtils() {

	}

	/**
	 * 주어진 사이즈를 비율에 맞게 조절할 때 맞추어야할 사이즈를 계산한다.
	 * 
	 * @param actualWidth 원 가로 사이즈
	 * @param actualHeight 원 세로 사이즈
	 * @param framingWidth 맞출 가로 사이즈
	 * @param framingHeight 맞출 세로 사이즈
	 * @return 맞출 가로 사이즈를 x, 세로 사이즈를 y에 저장한다.
	 */
	public static Point calculateFit(int actualWidth, int actualHeight, int framingWidth, int framingHeight) {
		// The smaller of the two scale factors decides which side is pinned to the frame, which
		// keeps the aspect ratio: 4000x3000 into 1000x1000 gives factors 0.25 and 0.333, so the
		// result is 1000x750.
		Point fitSize = new Point();

		double xScaledFactor = (double) framingWidth / (double) actualWidth;
		double yScaledFactor = (double) framingHeight / (double) actualHeight;

		if (xScaledFactor < yScaledFactor) {
			fitSize.x = framingWidth;
			fitSize.y = (int) ((double) actualHeight * xScaledFactor);
		} else {
			fitSize.x = (int) ((double) actualWidth * yScaledFactor);
			fitSize.y = framingHeight;
		}

		// if fitted size is bigger than actual size, just use actual size
		if (fitSize.x > actualWidth || fitSize.y > actualHeight) {
			fitSize.x = actualWidth;
			fitSize.y = actualHeight;
		}

		// if fitted size is invalid, just use 1 pixel
		if (fitSize.x <= 0) {
			fitSize.x = 1;
		}
		if (fitSize.y <= 0) {
			fitSize.y = 1;
		}

		return fitSize;
	}

	/**
	 * 주어진 사이즈를 비율에 맞게 조절할 때 조절해야할 사이즈를 Rect에 담아 계산한다.
	 * 
	 * 이미지나 화면에 보여지는 비율을 실제 사이즈로 맞추고 싶을 때 사용할 수 있다.
	 *
	 * @param width
	 * @param height
	 * @param maxWidth
	 * @param maxHeight
	 * @return width, height
	 */
	public static Rect calculateFitSize(int width, int height, int maxWidth, int maxHeight) {

		// Unlike calculateFit, this does not clamp to the original size, so it can enlarge: 100x50
		// into 400x400 uses min(4, 8) = 4 and yields a 400x200 Rect at the origin.
		float ratioWidth = maxWidth / (float) width;
		float ratioHeight = maxHeight / (float) height;
		float ratio = Math.min(ratioWidth, ratioHeight);

		return new Rect(0, 0, (int) (width * ratio), (int) (height * ratio));
	}

	public static int calculateInSampleSize(float width, float height, int reqWidth, int reqHeight) {

		int sampleSize = 1;

		// A sample size of 1 means a full-resolution decode when the image already fits inside the
		// requested box.
		if (height > reqHeight || width > reqWidth) {

			// The starting step divides the shorter side by its requested length; for example,
			// 4000x3000 for 1000x1000 starts at round(3000/1000) = 3.
			if (width > height) {
				sampleSize = Math.round(height / reqHeight);
			} else {
				sampleSize = Math.round(width / reqWidth);
			}

			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// The step grows until the subsampled pixel count is at most twice the requested area;
			// in the example, 12,000,000 / 9 is about 1,333,333, which is under 2,000,000, so 3 is
			// kept.
			while (totalPixels / (sampleSize * sampleSize) > totalReqPixelsCap) {
				sampleSize++;
			}
		}
		return sampleSize;
	}

	public static Bitmap createBitmapWithLimitedSize(String path, int maxSize) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);

		int max = Math.max(opt.outWidth, opt.outHeight);
		if (max > maxSize) {
			float scale = maxSize / (float) max;
			// Each requested side is at least maxSize: for 4000x2000 with maxSize 1000, scale is
			// 0.25 and both w and h become 1000.
			int w = Math.max((int) (opt.outWidth * scale), maxSize);
			int h = Math.max((int) (opt.outHeight * scale), maxSize);
			return createFitThumbnail(path, w, h);
		} else {
			return BitmapFactory.decodeFile(path);
		}
	}

	/**
	 * 축소된 이미지를 반환한다.
	 *
	 * @param filePath
	 * @param reqWidth
	 * @param reqHeight
	 * @return Bitmap
	 */
	public static Bitmap createFitThumbnail(String filePath, int reqWidth, int reqHeight) {

		// Null or empty paths return null before any decoding.
		if (filePath == null || filePath.length() == 0) {
			return null;
		}

		// If reading the EXIF orientation fails, it stays 0, which matches none of the rotation
		// cases in resizeBitmap, so no rotation is applied.
		int exifOrientation = 0;
		try {
			exifOrientation = APICompatibility.getInstance().getExifOrientation(filePath);
		} catch (IOException e) {
			Logger.e(e);
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// refreshes the cached display size
		Math.max(MetricsUtils.getDisplayWidth(options.outWidth),
				MetricsUtils.getDisplayHeight(options.outHeight));

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

		// Subsampling at decode time cuts memory before the exact fit, and resizeBitmap then
		// produces the final size.
		decodeOptions.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		decodeOptions.inPurgeable = true;
		decodeOptions.inDither = true;

		Bitmap result = null;

		try {
			result = BitmapFactory.decodeFile(filePath, decodeOptions);

		} catch (OutOfMemoryError e) {
			Logger.w(e);
			return null;
		}

		Bitmap resized = resizeBitmap(result, reqWidth, reqHeight, exifOrientation);

		// The decoded bitmap is recycled only when resizeBitmap returned a different object,
		// because Bitmap.createBitmap may return its source, and recycling that would ruin the
		// returned bitmap.
		if (result != null && resized != result) {
			result.recycle();
		}

		return resized;
	}

	/**
	 * Consumes the first two bytes of the stream, so the caller must reset or reopen it before
	 * decoding.
	 */
	public static FileUtils.ImageFormat getImageFormat(InputStream is) {

		int b0 = -1;
		int b1 = -1;

		// If reading throws, both bytes stay -1 and nothing matches, which gives UNKNOWN; a stream
		// that ends early reads -1, which the mask turns into 255.
		try {
			b0 = is.read() & 0xFF; // Read first byte.
			b1 = is.read() & 0xFF; // Read second byte.

		} catch (IOException e) {
			Logger.e(e);
		}

		// Only two leading bytes are compared, and the branches are tried in order, so the first
		// matching signature wins.
		if (b0 == 'G' && b1 == 'I') {
			return FileUtils.ImageFormat.GIF;

		} else if (b0 == 137 && b1 == 80) {
			return FileUtils.ImageFormat.PNG;

		} else if (b0 == 255 && b1 == 216) {
			return FileUtils.ImageFormat.JPEG;

		} else if (b0 == 'R' && b1 == 'I') {
			return FileUtils.ImageFormat.WEBP;

		} else if (b0 == 'B' && b1 == 'M') {
			return FileUtils.ImageFormat.BMP;

		} else if (b0 == '\n' && b1 < 6) {
			return FileUtils.ImageFormat.PCX;

		} else if (b0 == 'F' && b1 == 'O') {
			return FileUtils.ImageFormat.IFF;

		} else if (b0 == 89 && b1 == 166) {
			return FileUtils.ImageFormat.RAS;

		} else if (b0 == 'P' && b1 >= '1' && b1 <= '6') {
			return FileUtils.ImageFormat.PNM;

		} else if (b0 == '8' && b1 == 'B') {
			return FileUtils.ImageFormat.PSD;

		} else if (b0 == 'F' && b1 == 'W') {
			return FileUtils.ImageFormat.SWF;

		} else {
			return FileUtils.ImageFormat.UNKNOWN;
		}
	}

	public static int getImageHeightUnit() {
		// isTallImage measures height against this unit, which is twice Consts.DISPLAY_HEIGHT.
		return 2 * Consts.DISPLAY_HEIGHT;
	}

	public static int getLargeMemoryClass(Context context) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager.getLargeMemoryClass();
	}

	public static int getMemoryClass(Context context) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager.getMemoryClass();
	}

	public static boolean isLargeHeap(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
	}

	public static boolean isLargeImage(int width, int height) {
		// Compares the total pixel count against the area of a square with side
		// Consts.MAX_GL_TEXTURE_SIZE, not each side against that limit.
		return width * height > Math.pow(Consts.MAX_GL_TEXTURE_SIZE, 2);
	}

	/**
	 * 이미지 높이가 기준 높이 단위를 초과하는지 검증한다.
	 * 
	 * @param height
	 * @return
	 */
	public static boolean isTallImage(int height) {
		return height > ImageUtils.getImageHeightUnit();
	}

	public static boolean isValidImage(Context context, MediaItem item) {

		// From Android Q onward the image is opened through its content URI; older platforms read
		// the media path directly.
		if (Hardware.isOverQ()) {
			return isValidImage(context, item.getUri());
		}

		return isValidImage(item.getMediaPath());
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight, int exifOrientation) {

		if (bitmap == null) {

			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		int temp = 0;

		// Only the 90, 180 and 270 degree EXIF values rotate; any other orientation leaves the
		// matrix unrotated.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {

			matrix.postRotate(180);

		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {

			matrix.postRotate(90);
			// A quarter turn swaps the displayed width and height, so the fit is computed for the
			// image as it will appear.
			temp = width;
			width = height;
			height = temp;

		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {

			matrix.postRotate(270);
			temp = width;
			width = height;
			height = temp;
		}

		Point outSize = calculateFit(width, height, maxWidth, maxHeight);
		// The scale factors come from the swapped dimensions and are applied after rotation; for
		// example, a 3000x4000 bitmap rotated 90 degrees fits 1000x1000 as 1000x750, so sx and sy
		// are both 0.25.
		float sx = outSize.x / (float)width;
		float sy = outSize.y / (float)height;

		matrix.postScale(sx, sy);

		Bitmap resizedBitmap;

		try {
			// The source rectangle uses the unswapped bitmap size because the matrix carries the
			// rotation.
			resizedBitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {

			throw e;

		} catch (NullPointerException e) {

			throw e;
		}

		return resizedBitmap;
	}

	public static boolean isValidImage(String filePath) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, opt);

		// The decoder leaves -1 in outWidth and outHeight when it cannot read the image, and 0
		// when the file cannot be opened at all.
		if (opt.outWidth <= 0 || opt.outHeight <= 0) {
			Logger.e(filePath+" isValidImage: false");
			return false;
		}

		Logger.e(filePath+" isValidImage: true");
		return true;
	}

	public static boolean isValidImage(Context context, Uri filePath) {

		ContentResolver cr = context.getContentResolver();

		// Try-with-resources closes the stream on every exit path.
		try (InputStream in = cr.openInputStream(filePath)) {

			final BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(in, null, opt);

			return (opt.outWidth != -1) && (opt.outHeight != -1);

		} catch (IOException ioe) {

			// An IOException from opening or closing the stream is printed and falls through to
			// false.
			ioe.printStackTrace();
		}

		return false;
	}
}
