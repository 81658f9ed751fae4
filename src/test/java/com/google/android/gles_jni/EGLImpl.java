/*
 * Answers the EGL 1.0 calls without a driver. Every call reports success, and config queries
 * report exactly one config. Creating a context or a surface returns a new handle object numbered
 * from one counter that both kinds share. The only other state is the context passed to
 * eglMakeCurrent, which eglGetCurrentContext reads back; destroy, swap and wait calls change
 * nothing.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The phone's EGL 1.0 driver, for the device (Robolectric) that draws no GL: Robolectric leaves the
 * javax.microedition classes to the JVM's class loader, which can't bind the platform's native
 * EGLImpl, so this one stands first on the test class path. Like GLES20 under Robolectric, its
 * calls do nothing and succeed: the display initializes, a config is found, contexts and surfaces
 * are handles, and nothing is drawn.
 */
public class EGLImpl implements EGL10 {
    /**
     * Last handle number handed out, shared by contexts and surfaces and starting at 0, so the
     * first create of either kind gets 1 and the next gets 2. It is changed only inside the
     * synchronized create methods, so two threads never get the same number.
     */
    private long handles;
    /**
     * The context from the last eglMakeCurrent, or EGL_NO_CONTEXT until one is made current; a
     * single value serves all threads.
     */
    private EGLContext current = EGL_NO_CONTEXT;

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        // Fills only slot 0, and only when the caller passed an array with room; a null array (a
        // count-only query) gets just the count. The count is 1 whatever the attributes ask for.
        if (configs != null && size > 0) {
            configs[0] = new EGLConfigImpl(1);
        }
        if (count != null) {
            count[0] = 1;
        }
        return true;
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        return true;
    }

    @Override
    public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        // The pre-increment means the first handle is 1; the share context and the attributes are
        // ignored.
        return new EGLContextImpl(++handles);
    }

    @Override
    public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        return new EGLSurfaceImpl(++handles);
    }

    @Override
    public synchronized EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
        return new EGLSurfaceImpl(++handles);
    }

    @Override
    public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
        return new EGLSurfaceImpl(++handles);
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        // Every attribute reads 8 whatever is asked; a null or empty value array makes this throw.
        value[0] = 8;
        return true;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        // Behaves as a choose with no attributes: one config and a count of 1.
        return eglChooseConfig(display, null, configs, size, count);
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        return current;
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        // Display handle 1, the same number that eglGetDisplay gives.
        return new EGLDisplayImpl(1);
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        // Reports no surface even after eglMakeCurrent, since only the context is kept.
        return EGL_NO_SURFACE;
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return new EGLDisplayImpl(1);
    }

    @Override
    public int eglGetError() {
        return EGL_SUCCESS;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] version) {
        // Writes 1.4 only when the array has two slots; a null or shorter array is left alone, and
        // the call still succeeds.
        if (version != null && version.length >= 2) {
            version[0] = 1;
            version[1] = 4;
        }
        return true;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        // Stores the context as given, so passing EGL_NO_CONTEXT clears it; the draw and read
        // surfaces are dropped.
        current = context;
        return true;
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return true;
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        // The empty string for every name that is queried.
        return "";
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return true;
    }

    @Override
    public boolean eglReleaseThread() {
        return true;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    @Override
    public boolean eglWaitGL() {
        return true;
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
