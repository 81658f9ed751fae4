package com.kakao.channel.invitation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * One toast-like view kept over the window of the given context and shown or hidden at will, so
 * that a fast series of messages reuses a single view instead of queueing toasts.
 */
public class SingleToast {
    private WindowManager windowManager;
    private View view;

    /**
     * Inflates the layout and adds it, hidden, to the window; touches pass through it.
     */
    public void initialize(Context context, int layoutId) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(layoutId, null);
        view.setVisibility(View.GONE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        windowManager.addView(view, params);
    }

    public View getView() {
        return view;
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Removes the view from the window; initialize must run again before the next use.
     */
    public void destroy() {
        if (view != null) {
            windowManager.removeView(view);
            view = null;
        }
    }
}
