package com.kakao.base.model;

import android.content.res.Resources;
import android.os.Build;

import com.kakao.base.log.Logger;

import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * 장치 정보: 언어, OS 버전, 모델명, 화면 밀도, 텍스처 크기, 메모리. Everything is read from the platform.
 */
public class BaseHardware {
    /**
     * Used when no GL context can be made to ask; every GL ES 2 device supports it.
     */
    private static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;

    private static class LazyHolder {
        static final BaseHardware INSTANCE = new BaseHardware();
    }

    private int maxTextureSize;

    protected BaseHardware() {
    }

    public static BaseHardware getInstance() {
        return LazyHolder.INSTANCE;
    }

    public float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public float getScaledDensity() {
        return Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * The language of the default locale, e.g. "ko".
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getModelName() {
        return Build.MODEL;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Bytes the heap can still grow by before it reaches its limit.
     */
    public long getAvailableMemeorySize() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * From Android 10 on, the media-scanner broadcast is deprecated and files added through
     * MediaStore are indexed without it.
     */
    public boolean hasMediaScanningBug() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * GL_MAX_TEXTURE_SIZE, asked once of a small off-screen GL context.
     */
    public synchronized int getMaxTextureSize() {
        if (maxTextureSize == 0) {
            maxTextureSize = queryMaxTextureSize();
        }
        return maxTextureSize;
    }

    private static int queryMaxTextureSize() {
        try {
            return queryMaxTextureSize((EGL10) EGLContext.getEGL());
        } catch (Throwable e) {
            // No GL here (no driver, or a host without native GL).
            Logger.w(e);
            return DEFAULT_MAX_TEXTURE_SIZE;
        }
    }

    private static int queryMaxTextureSize(EGL10 egl) {
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == null || !egl.eglInitialize(display, new int[2])) {
            return DEFAULT_MAX_TEXTURE_SIZE;
        }
        EGLContext context = null;
        EGLSurface surface = null;
        try {
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!egl.eglChooseConfig(display, new int[]{EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE}, configs, 1, count)
                    || count[0] == 0) {
                return DEFAULT_MAX_TEXTURE_SIZE;
            }
            context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, null);
            surface = egl.eglCreatePbufferSurface(display, configs[0], new int[]{EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE});
            if (context == null || surface == null || !egl.eglMakeCurrent(display, surface, surface, context)) {
                return DEFAULT_MAX_TEXTURE_SIZE;
            }
            int[] size = new int[1];
            ((GL10) context.getGL()).glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, size, 0);
            return size[0] > 0 ? size[0] : DEFAULT_MAX_TEXTURE_SIZE;
        } finally {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (surface != null) {
                egl.eglDestroySurface(display, surface);
            }
            if (context != null) {
                egl.eglDestroyContext(display, context);
            }
            egl.eglTerminate(display);
        }
    }
}
