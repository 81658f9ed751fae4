/*
 * Picks one process-wide compatibility object by platform version and exposes the device-dependent
 * operations it implements. getInstance builds it on the first call: the R-and-later class, else
 * the Q-and-later class, else the base APILevel8Compatibility, which the other two extend. Callers
 * then use the abstract methods without checking the version themselves.
 */
package com.kakao.base.compatibility;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.kakao.channel.common.model.Hardware;

import java.io.IOException;

public abstract class APICompatibility{
	/**
	 * Built lazily by getInstance and never replaced afterwards.
	 */
	private static APICompatibility instance;

	public static final APICompatibility getInstance(){
		if(instance == null){
			synchronized(APICompatibility.class){
				if(instance == null){
					// R is tested before Q, so when both checks hold the newest subclass is
					// chosen.
					if(Hardware.isOverR()){
						instance = new APILevel30Compatibility();
					}else if(Hardware.isOverQ()){
						instance = new APILevel29Compatibility();
					}else{
						instance = new APILevel8Compatibility();
					}
				}
			}
		}
		return instance;
	}

	public abstract boolean isScreenOn(Context context);

	public abstract void onBackPressed(Activity activity, KeyEvent event);

	public abstract DatePickerDialog createDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, View root, int year, int monthOfYear, int dayOfMonth);

	public abstract void getDisplaySize(Point size);


	public abstract void removeOnGlobalLayoutListener(View root, ViewTreeObserver.OnGlobalLayoutListener listener);

	public abstract String[] getMandatoryPermissions();

	public abstract String[] getPermissions();

	public abstract void createThumbnails(ContentResolver resolver, Uri imgUri);

	public abstract int getExifOrientationDegree(String imagePath) throws IOException;

	public abstract int getExifOrientation(String imagePath) throws IOException;

	public abstract void setClipBoard(Context context, CharSequence text);

	/**
	 * The R-and-later implementation returns null, so callers must handle a null permission.
	 */
	public abstract String getPhoneNumberPermission();
}
