/*
 * Shrinks a given view to the window's visible height while the soft keyboard covers a large part
 * of the window, and restores MATCH_PARENT otherwise. assistActivity creates an instance whose
 * constructor registers a global layout listener. On each layout pass the listener measures the
 * visible frame and changes the view's height only when that height has changed since the last
 * pass.
 */
package com.kakao.channel.ui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ScreenUtils {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    /**
     * The registered listener holds this instance and keeps it alive after assistActivity drops
     * it. The layout params read here are the ones changed later.
     */
    private ScreenUtils(Activity activity, View content) {
        mChildOfContent = content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    public static void assistActivity(Activity activity, View view) {
        new ScreenUtils(activity, view);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the window's visible display frame, which shrinks while the soft keyboard is
        // shown.
        return (r.bottom - r.top);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout with a nonzero visible height
        // always runs the check.
        if (usableHeightNow != usableHeightPrevious) {
			int heightRoot = mChildOfContent.getRootView().getHeight();
			int heightDifference = heightRoot - usableHeightNow;

			// a large difference means the soft keyboard is covering part of the window
			if (heightDifference > (heightRoot / 4)) {
				frameLayoutParams.height = heightRoot - heightDifference;
			} else {
				frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
        }
    }
}
