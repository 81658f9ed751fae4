/*
 * Implements every device-dependent operation of APICompatibility with standard Android services;
 * the Q and R classes extend it and replace only thumbnail creation and the phone-number
 * permission. Most methods are one call to a system service. Thumbnail creation chains
 * createThumbnails to storeThumbnail: fetch a mini thumbnail from MediaStore, scale it to 50x50,
 * insert a micro-kind row, write the JPEG through the returned URI, then recycle both bitmaps.
 * EXIF orientation is read raw and then mapped to degrees.
 */
package com.kakao.base.compatibility;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.kakao.base.application.BaseGlobalApplication;
import com.kakao.base.log.Logger;
import com.kakao.base.receiver.ScreenReceiver;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class APILevel8Compatibility extends APICompatibility{
	@Override
	public boolean isScreenOn(Context context){
		PowerManager powerManager;
		try{
			// A failure getting the service or querying it is logged, and the method falls back to
			// the state ScreenReceiver recorded; that fallback is reached only on an exception.
			powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			return powerManager.isScreenOn();
		}catch(Exception ex){
			Logger.e(ex);
		}
		return ScreenReceiver.wasScreenOnManually();
	}

	@Override
	public void onBackPressed(Activity activity, KeyEvent event){
		Logger.d(false, "-- onBackPressed %s %s", activity.getClass().getSimpleName(), activity.hashCode());
		activity.onBackPressed();
	}

	@Override
	public void removeOnGlobalLayoutListener(View root, ViewTreeObserver.OnGlobalLayoutListener listener){
		root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	@Override
	public DatePickerDialog createDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, View root, int year, int monthOfYear, int dayOfMonth){
		DatePickerDialog dpDialog = new DatePickerDialog(context, listener, year, monthOfYear, dayOfMonth);

		DatePicker dp = dpDialog.getDatePicker();
		Calendar cal = Calendar.getInstance();
		// Calendar keeps the current time of day, so the minimum becomes 1 January 1910 at that
		// time, then moved one second earlier.
		cal.set(1910, 0, 1);
		dp.setMinDate(cal.getTimeInMillis() - 1000);
		return dpDialog;
	}

	@Override
	public void setClipBoard(Context context, CharSequence text){
		// Null text leaves the clipboard unchanged; any other text replaces the primary clip under
		// the label "clipped".
		if(text == null){
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("clipped", text);
		clipboard.setPrimaryClip(clip);
	}

	@Override
	public void getDisplaySize(Point size){
		// Writes into the caller's Point in place, using the application context rather than any
		// activity; a null Point returns at once.
		if(size == null){
			return;
		}
		WindowManager windowManager = (WindowManager) BaseGlobalApplication.getGlobalApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getSize(size);
	}

	@Override
	public String getPhoneNumberPermission(){
		return Manifest.permission.READ_PHONE_STATE;
	}

	@Override
	public String[] getMandatoryPermissions(){
			return new String[]{
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
	}

	@Override
	public String[] getPermissions(){
		return new String[]{
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
	}

	@Override
	public void createThumbnails(ContentResolver resolver, Uri imgUri){
		Bitmap thumbBitmap = null;
		Bitmap sBitmap = null;
		// A null resolver or URI, or an empty URI string, returns without touching MediaStore.
		if(resolver == null || imgUri == null ||TextUtils.isEmpty(imgUri.toString())){
			return;
		}
		try{
			// The row id comes from the URI's last path segment; a non-numeric one throws and is
			// caught below, as are failures from storeThumbnail.
			long id = ContentUris.parseId(imgUri);
			thumbBitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
			if(thumbBitmap != null){
				sBitmap = storeThumbnail(resolver, thumbBitmap,id,50F, 50F,MediaStore.Images.Thumbnails.MICRO_KIND);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// Both bitmaps are recycled here, so the bitmap storeThumbnail returns is used only to
			// be freed.
			if(thumbBitmap != null){
				thumbBitmap.recycle();
			}
			if(sBitmap != null){
				sBitmap.recycle();
			}
		}
	}

	private static final Bitmap storeThumbnail(ContentResolver resolver, Bitmap source, long id, float width, float height, int kind){
		Matrix matrix = new Matrix();
		// Scales each axis separately to the target size, so aspect ratio is not kept: a 512x384
		// source gets factors of about 0.098 and 0.130 and becomes 50x50.
		matrix.setScale( width /source.getWidth(),  height /source.getHeight());
		Bitmap thumb = Bitmap.createBitmap(source, 0, 0,source.getWidth(), source.getHeight(), matrix, true);
		ContentValues values = new ContentValues(4);
		values.put(MediaStore.Images.Thumbnails.KIND, kind);
		values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) id);
		values.put(MediaStore.Images.Thumbnails.HEIGHT, thumb. getHeight());
		values.put(MediaStore.Images.Thumbnails.WIDTH, thumb.getWidth());
		
		// The row is inserted first and the JPEG, at quality 100, is then written through the URI
		// it returns; stream errors return null, which createThumbnails treats as nothing to
		// recycle.
		Uri url = resolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,values);
		try {
			OutputStream thumbOut = resolver.openOutputStream(url);
			thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
			thumbOut.close();
			return thumb;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return null;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	public int getExifOrientationDegree(String imagePath) throws IOException{
		// Maps the three rotation values to degrees; every other value, including undefined,
		// normal and the flipped orientations, gives 0.
		int result = getExifOrientation(imagePath);
		if(result == ExifInterface.ORIENTATION_ROTATE_180){
			result = 180;
		}else if(result == ExifInterface.ORIENTATION_ROTATE_90){
			result = 90;
		}else if(result == ExifInterface.ORIENTATION_ROTATE_270){
			result = 270;
		}else{
			result = 0;
		}
		return result;
	}

	@Override
	public int getExifOrientation(String imagePath) throws IOException{
		// A read failure surfaces as IOException; an image without the tag yields
		// ORIENTATION_UNDEFINED.
		ExifInterface exif = new ExifInterface(imagePath);
		return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	}
}
