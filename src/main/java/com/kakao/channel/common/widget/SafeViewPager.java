/*
 * ViewPager whose touch handlers catch exceptions thrown by the base pager and log them.
 * Exceptions other than IllegalArgumentException and ArrayIndexOutOfBoundsException are also sent
 * to Crashlytics. A caught exception makes the handler return false, so the event counts as not
 * intercepted or not consumed.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.log.Logger;

public class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context) {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.w(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.w(e);
        } catch (Exception e) {
            Logger.w(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Reached only after an exception has been caught.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.w(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.w(e);
        } catch (Exception e) {
            Logger.w(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }
}
