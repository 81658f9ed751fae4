package com.kakao.story.video.internal.util;

import android.opengl.EGL14;

/**
 * The EGL14 context current on the calling thread, as an Object so callers need not name EGL14.
 */
public class EGL14Wrapper {
    public static Object getCurrentContext() {
        return EGL14.eglGetCurrentContext();
    }
}
