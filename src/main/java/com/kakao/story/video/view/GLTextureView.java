/*
 * Runs a GLSurfaceView-style renderer on a TextureView's SurfaceTexture, from a thread that owns
 * the EGL context and window surface. The listener callbacks and public controls only change
 * GLThread's fields under its monitor and call notifyAll. The thread's loop wakes, copies that
 * state, then releases, creates or draws outside the lock. Destroying the surface first calls the
 * renderer's onSurfaceDestroyed with the context current. Detaching stops the thread, and
 * attaching again starts a new one with the same renderer.
 */
package com.kakao.story.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

import com.kakao.story.video.internal.util.SmartLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView drawn by a renderer on a GL thread of its own, with GLSurfaceView's API: EGL
 * context and window surface factories, render modes, requestRender, onPause and onResume. Its
 * renderer also hears when the surface goes away.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = GLTextureView.class.getSimpleName();
    /**
     * Values placed into the config and context attribute lists built in createContext.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_OPENGL_ES3_BIT_KHR = 0x40;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    public interface Renderer extends GLSurfaceView.Renderer {
        /**
         * Called on the GL thread, with the context current, before the window surface is
         * destroyed.
         */
        void onSurfaceDestroyed(GL10 gl);
    }

    /**
     * When null, createContext and createSurface call eglCreateContext and eglCreateWindowSurface
     * directly; otherwise the factory creates, and later destroys, the object.
     */
    private GLSurfaceView.EGLContextFactory contextFactory;
    private GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
    /**
     * Read on the GL thread when it creates a context, both for the config's renderable type and
     * for the default context attributes.
     */
    private int clientVersion = 2;
    private Renderer renderer;
    private GLThread glThread;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory) {
        contextFactory = factory;
    }

    public void setEGLWindowSurfaceFactory(GLSurfaceView.EGLWindowSurfaceFactory factory) {
        windowSurfaceFactory = factory;
    }

    /**
     * Starts the GL thread; the factories must be set before.
     */
    public void setRenderer(Renderer renderer) {
        // Only one GL thread per view at a time; a second renderer is refused.
        if (glThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
        startThread();
    }

    private void startThread() {
        glThread = new GLThread(renderer);
        glThread.start();
        // A SurfaceTexture that already exists got its available callback before the thread did,
        // so it is handed over here.
        if (isAvailable()) {
            glThread.surfaceAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    /**
     * In RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, a resize, a new surface
     * or a resume.
     */
    public void setRenderMode(int renderMode) {
        glThread.setRenderMode(renderMode);
    }

    public void requestRender() {
        if (glThread != null) {
            glThread.requestRender();
        }
    }

    /**
     * While paused, the GL thread destroys both its window surface and its context; onResume lets
     * it create them again and draw.
     */
    public void onPause() {
        if (glThread != null) {
            glThread.setPaused(true);
        }
    }

    public void onResume() {
        if (glThread != null) {
            glThread.setPaused(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching drops the thread but keeps the renderer, so reattaching starts a fresh thread
        // that builds a new context.
        if (renderer != null && glThread == null) {
            startThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // surfaceDestroyed waits up to a second for the GL thread to run onSurfaceDestroyed and
        // release the surface. exit then ends the loop, and run's finally releases the context.
        if (glThread != null) {
            glThread.surfaceDestroyed();
            glThread.exit();
            glThread = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (glThread != null) {
            glThread.surfaceAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // A resize goes through the same call, whose sizeChanged makes the next pass call
        // onSurfaceChanged.
        if (glThread != null) {
            glThread.surfaceAvailable(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Blocks until the EGL surface on this SurfaceTexture is gone or a second passes.
        // Returning true lets the TextureView release the SurfaceTexture itself.
        if (glThread != null) {
            glThread.surfaceDestroyed();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Owns all EGL state; only this thread creates, uses and destroys it. The fields from
     * surfaceTexture through renderMode are shared with the UI thread under this object's monitor,
     * and every setter wakes the loop.
     */
    private class GLThread extends Thread {
        private final Renderer renderer;
        private SurfaceTexture surfaceTexture;
        private int width;
        private int height;
        private boolean sizeChanged;
        /**
         * Starts true so that the first pass draws even in RENDERMODE_WHEN_DIRTY.
         */
        private boolean renderRequested = true;
        private boolean paused;
        private boolean exit;
        private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

        private EGL10 egl;
        private EGLDisplay display;
        private EGLConfig config;
        private EGLContext context;
        /**
         * Volatile because surfaceDestroyed polls it from the UI thread while the GL thread clears
         * it.
         */
        private volatile EGLSurface surface;
        private GL10 gl;

        GLThread(Renderer renderer) {
            super("GLTextureView");
            this.renderer = renderer;
        }

        synchronized void surfaceAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            this.surfaceTexture = surfaceTexture;
            this.width = width;
            this.height = height;
            sizeChanged = true;
            notifyAll();
        }

        /**
         * Waits (a second at most) until the GL thread has let go of the surface.
         */
        synchronized void surfaceDestroyed() {
            surfaceTexture = null;
            notifyAll();
            long end = System.currentTimeMillis() + 1000;
            // wait releases the monitor, so the GL thread can read its state and notify once the
            // surface is null. The timeout rechecks exit, a dead thread and the deadline.
            while (surface != null && !exit && isAlive() && System.currentTimeMillis() < end) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        synchronized void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
            notifyAll();
        }

        synchronized void requestRender() {
            renderRequested = true;
            notifyAll();
        }

        synchronized void setPaused(boolean paused) {
            this.paused = paused;
            // Also requests a frame, so resuming in RENDERMODE_WHEN_DIRTY redraws at once.
            renderRequested = true;
            notifyAll();
        }

        synchronized void exit() {
            exit = true;
            notifyAll();
        }

        private boolean releaseNeeded() {
            // The surface goes when paused or when its SurfaceTexture is gone. The context goes
            // only when paused, so a replaced SurfaceTexture reuses it.
            return (surface != null && (paused || surfaceTexture == null)) || (context != null && paused);
        }

        private boolean drawNeeded() {
            // Example: in RENDERMODE_WHEN_DIRTY, with a 1080x720 surface and no request or resize
            // pending, this is false and the loop waits. A width or height of 0 never draws.
            return !paused && surfaceTexture != null && width > 0 && height > 0
                    && (renderRequested || sizeChanged || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        @Override
        public void run() {
            try {
                loop();
            } catch (InterruptedException e) {
                SmartLog.logE(TAG, "GL thread interrupted");
            } finally {
                // Runs on exit and on interrupt, destroying the surface before the context.
                // notifyAll then wakes a surfaceDestroyed that is still waiting.
                destroySurface();
                destroyContext();
                synchronized (this) {
                    notifyAll();
                }
            }
        }

        private void loop() throws InterruptedException {
            // Kept across passes: it is set when a context and surface are made. It survives a
            // failed eglMakeCurrent, so the next successful pass still calls onSurfaceCreated.
            boolean created = false;
            while (true) {
                boolean release;
                boolean changed;
                boolean pausedNow;
                SurfaceTexture target;
                int w;
                int h;
                synchronized (this) {
                    while (!exit && !releaseNeeded() && !drawNeeded()) {
                        wait();
                    }
                    if (exit) {
                        return;
                    }
                    // The state is copied under the lock and the work below runs outside it, so
                    // setters from the UI thread are not held up while a frame renders.
                    release = releaseNeeded();
                    pausedNow = paused;
                    changed = sizeChanged;
                    sizeChanged = false;
                    renderRequested = false;
                    target = surfaceTexture;
                    w = width;
                    h = height;
                }
                if (release) {
                    destroySurface();
                    // Without a pause only the surface goes; the context stays for the next
                    // SurfaceTexture.
                    if (pausedNow) {
                        destroyContext();
                    }
                    synchronized (this) {
                        notifyAll();
                    }
                    continue;
                }
                if (context == null || surface == null) {
                    // Example: after a new SurfaceTexture with the context kept, only
                    // createSurface runs. On a first start both run, and a failed context skips
                    // the surface.
                    created = (context != null || createContext()) && createSurface(target);
                    if (!created) {
                        // The context factory may wait for another context: try again shortly.
                        synchronized (this) {
                            // sizeChanged is ORed back so that a resize seen by this failed pass
                            // still reaches onSurfaceChanged.
                            sizeChanged |= changed;
                            renderRequested = true;
                            wait(100);
                        }
                        continue;
                    }
                }
                if (!egl.eglMakeCurrent(display, surface, surface, context)) {
                    SmartLog.logE(TAG, "eglMakeCurrent failed: 0x" + Integer.toHexString(egl.eglGetError()));
                    synchronized (this) {
                        sizeChanged |= changed;
                        renderRequested = true;
                        wait(100);
                    }
                    continue;
                }
                // The renderer gets onSurfaceCreated only after creation and onSurfaceChanged
                // after creation or a resize, always before onDrawFrame.
                if (created) {
                    renderer.onSurfaceCreated(gl, config);
                }
                if (created || changed) {
                    renderer.onSurfaceChanged(gl, w, h);
                }
                created = false;
                renderer.onDrawFrame(gl);
                egl.eglSwapBuffers(display, surface);
            }
        }

        private boolean createContext() {
            if (egl == null) {
                // Display and config are set up once per thread. A failed choice resets egl so
                // that the next attempt starts over.
                egl = (EGL10) EGLContext.getEGL();
                display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl.eglInitialize(display, new int[2]);
                // Asks for 8 bits per RGBA channel. The renderable type is the ES3 bit for client
                // version 3 or more, the ES2 bit for 2, and 1 otherwise.
                int[] attributes = {
                        EGL10.EGL_RED_SIZE, 8,
                        EGL10.EGL_GREEN_SIZE, 8,
                        EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8,
                        EGL10.EGL_RENDERABLE_TYPE, clientVersion >= 3 ? EGL_OPENGL_ES3_BIT_KHR : clientVersion == 2 ? EGL_OPENGL_ES2_BIT : 1,
                        EGL10.EGL_NONE
                };
                EGLConfig[] configs = new EGLConfig[1];
                int[] count = new int[1];
                // Only the first matching config is kept; a count of 0 counts as failure.
                if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
                    SmartLog.logE(TAG, "No RGBA8888 EGL config");
                    egl = null;
                    return false;
                }
                config = configs[0];
            }
            if (contextFactory != null) {
                context = contextFactory.createContext(egl, display, config);
            } else {
                int[] attributes = { EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE };
                context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
            }
            // Null and EGL_NO_CONTEXT both mean failure and are stored as null, the single test
            // that the loop and destroyContext use.
            if (context == null || context == EGL10.EGL_NO_CONTEXT) {
                context = null;
                return false;
            }
            gl = (GL10) context.getGL();
            return true;
        }

        private boolean createSurface(SurfaceTexture target) {
            if (windowSurfaceFactory != null) {
                surface = windowSurfaceFactory.createWindowSurface(egl, display, config, target);
            } else {
                surface = egl.eglCreateWindowSurface(display, config, target, null);
            }
            if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
                surface = null;
                return false;
            }
            return true;
        }

        private void destroySurface() {
            if (surface == null) {
                return;
            }
            // onSurfaceDestroyed runs only when the surface can still be made current; the surface
            // is destroyed either way.
            if (egl.eglMakeCurrent(display, surface, surface, context)) {
                renderer.onSurfaceDestroyed(gl);
            }
            if (windowSurfaceFactory != null) {
                windowSurfaceFactory.destroySurface(egl, display, surface);
            } else {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(display, surface);
            }
            surface = null;
        }

        private void destroyContext() {
            if (context == null) {
                return;
            }
            // Unbinds first, so the context is no longer current on this thread when it is
            // destroyed.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (contextFactory != null) {
                contextFactory.destroyContext(egl, display, context);
            } else {
                egl.eglDestroyContext(display, context);
            }
            context = null;
        }
    }
}
