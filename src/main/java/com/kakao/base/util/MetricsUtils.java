package com.kakao.base.util;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.kakao.base.application.BaseGlobalApplication;
import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseHardware;

/**
 * for DisplayMetrics helper
 */
public class MetricsUtils {

	public static int DEFAULT_DENSITY = 240;

	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

	static int displayWidth;

	static int displayHeight;

	private MetricsUtils() {

	}

	/**
	 * converts dip value to actual pixels
	 *
	 * @param dip
	 * @return
	 */
	public static int dipToPixel(float dip) {

		// Truncates toward zero. For example, 1.5 dip at density 2.0 gives 3 px.
		return (int)(dip * BaseHardware.getInstance().getDensity());
	}


	/**
	 * Returns the display height, or defaultValue if it can't be read and none is cached.
	 *
	 * @param defaultValue
	 * @return
	 */
	public static int getDisplayHeight(int defaultValue) {

		try {

			Point size = new Point();
			APICompatibility.getInstance().getDisplaySize(size);
			// Re-reads the display on every call and caches the latest value.
			displayHeight = size.y;

		} catch (Exception e) {

			Logger.w(e);

			if (displayHeight <= 0) {

				// The default is used only when reading fails and no positive value is cached.
				// Otherwise the last cached value is returned.
				return defaultValue;
			}
		}

		return displayHeight;
	}


	public static int getDisplayWidth(int defaultValue) {

		try {

			Point size = new Point();
			APICompatibility.getInstance().getDisplaySize(size);
			displayWidth = size.x;

		} catch (Exception e) {

			Logger.w(e);

			if (displayWidth <= 0) {

				return defaultValue;
			}
		}

		return displayWidth;
	}

	/**
	 * Returns the current device orientation
	 *
	 * @return {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE} or
	 *         {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}
	 */
	public static int getOrientation() {

		return BaseGlobalApplication.getGlobalApplicationContext().getResources().getConfiguration().orientation;
	}

	/**
	 *
	 * @param activity Context to use
	 * @return DisplayMetrics of this context
	 */
	public static DisplayMetrics getDisplayMetrics(Activity activity) {

		DisplayMetrics metrics = new DisplayMetrics();

		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);

		return metrics;
	}

	/**
	 * Return the actual view's top offset from the given parent view
	 *
	 * @param view
	 * @param parent
	 * @return
	 */
	public static int getRelativeTop(View view, View parent) {

		if (view.getParent() == parent) {

			return view.getTop();

		} else {

			// Walks up the parent chain, summing top offsets. parent must be an ancestor of view.
			return view.getTop() + MetricsUtils.getRelativeTop((View)view.getParent(), parent);
		}
	}

	/**
	 * converts sp value to actual pixels
	 *
	 * @param sp
	 * @return
	 */
	public static float spToPixel(float sp) {

		return sp * BaseHardware.getInstance().getScaledDensity();
	}

	/**
	 * converts pixel value to hdip value
	 *
	 * @param pixel
	 * @return
	 */
	public static int pixelInDensity(int pixel) {

		// Treats pixel as measured at density 1.5 and rescales it to the device density. For
		// example, 30 px at density 2.0 gives 40.
		return (int)((pixel / DEFAULT_HDIP_DENSITY_SCALE) * BaseHardware.getInstance().getDensity());
	}
}
