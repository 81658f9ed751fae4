/*
 * Carries a named transition from the starting activity to the started one inside the launch
 * intent, so the opening and closing animations use the same value. startActivity and
 * startActivityForResult store the name as an intent extra, launch, then play the open animation.
 * On the receiving side, finishActivity reads that extra back to play the close animation, and
 * clearCloseTransition removes it so no close animation is played. A null transition skips every
 * step that uses it.
 */
package com.kakao.channel.util;

import android.app.Activity;
import android.content.Intent;

import com.kakao.channel.common.util.ActivityTransition;

public class ActivityUtils {

    /**
     * Key shared by the writer (injectTransition) and both readers; the started activity finds the
     * value only under this exact key.
     */
    private static final String EXTRA_ACTIVITY_TRANSITION = "com.kakao.channel.ActivityTransition";

    private static void applyCloseTransition(Activity activity) {
        String transition = getInstalledTransition(activity);
        if (transition != null) {
            ActivityTransition.applyCloseTransition(activity, transition);
        }
    }

    public static void applyOpenTransition(Activity activity, String transition) {
        if (transition != null) {
            ActivityTransition.applyOpenTransition(activity, transition);
        }
    }

    public static void clearCloseTransition(Activity activity) {
        // Removes the extra only when it holds a non-null string; after that
        // getInstalledTransition returns null and finishActivity plays nothing.
        if (activity.getIntent() != null && activity.getIntent().hasExtra(EXTRA_ACTIVITY_TRANSITION)) {
            String transition = activity.getIntent().getExtras().getString(EXTRA_ACTIVITY_TRANSITION);
            if (transition != null) {
                activity.getIntent().removeExtra(EXTRA_ACTIVITY_TRANSITION);
            }
        }
    }

    /**
     * Only plays the close transition stored in this activity's intent, if any; it does not call
     * finish().
     */
    public static void finishActivity(Activity activity) {
        applyCloseTransition(activity);
    }

    private static String getInstalledTransition(Activity activity) {
        if (activity.getIntent() != null && activity.getIntent().hasExtra(EXTRA_ACTIVITY_TRANSITION)) {
            return activity.getIntent().getExtras().getString(EXTRA_ACTIVITY_TRANSITION);
        }
        return null;
    }

    public static void injectTransition(Intent intent, String transition) {
        if (transition != null) {
            intent.putExtra(EXTRA_ACTIVITY_TRANSITION, transition);
        }
    }

    public static void startActivity(Activity activity, Intent intent, String transition) {
        // The extra goes in before the launch so the started activity carries it in its own intent
        // for finishActivity to read later.
        injectTransition(intent, transition);
        activity.startActivity(intent);
        applyOpenTransition(activity, transition);
    }


    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, String transition) {
        injectTransition(intent, transition);
        activity.startActivityForResult(intent, requestCode);
        applyOpenTransition(activity, transition);
    }
}
