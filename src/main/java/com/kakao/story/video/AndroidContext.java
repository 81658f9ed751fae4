package com.kakao.story.video;

import android.content.Context;

/**
 * The application Context the engine opens content://, android.resource:// and asset sources
 * with. The application sets it once at start.
 */
public class AndroidContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AndroidContext.context = context.getApplicationContext();
    }
}
