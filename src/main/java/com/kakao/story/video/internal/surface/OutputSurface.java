/*
 * Wraps a SurfaceTexture that receives frames from whatever writes into getSurface(), and renders
 * or reads them back through a TextureRender, optionally inside an offscreen EGL pbuffer context
 * that it creates itself. The constructor sets up and binds that context before setup() builds the
 * renderer, texture and SurfaceTexture, so their GL work runs on it. onFrameAvailable, which can
 * run on another thread, raises a flag under frameSyncObject. awaitNewImage blocks on that flag
 * and then latches the image, after which drawImage, getFrame or getBitmap use it. release() tears
 * down the renderer, the EGL objects and the Surface in that order.
 */
package com.kakao.story.video.internal.surface;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import com.kakao.story.video.FilterEngine;
import com.kakao.story.video.FrameGenerator;
import com.kakao.story.video.internal.util.SmartLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    public static final String TAG      = OutputSurface.class.getSimpleName();
    private static final boolean VERBOSE                = false;
    /**
     * EGL10 has no constant for this bit, so it is declared here and used as the
     * EGL_RENDERABLE_TYPE value in the config request.
     */
    private static final int     EGL_OPENGL_ES2_BIT     = 4;
    private OnFrameAvailableListener listener;
    private EGL10                    egl;
    private EGLDisplay               eglDisplay;
    private EGLContext               eglContext;
    private EGLSurface               eglSurface;
    /**
     * Guarded by frameSyncObject: set by onFrameAvailable and cleared by awaitNewImage, so it
     * records at most one pending frame.
     */
    private boolean                  frameAvailable;
    private SurfaceTexture           surfaceTexture;
    private Surface                  surface;
    private Object                   frameSyncObject    = new Object();
    /**
     * Allocated only by eglSetup and reused by every getFrame call, so each returned buffer is
     * overwritten by the next call.
     */
    private ByteBuffer               mPixelBuf;
    /**
     * Once set, onFrameAvailable ignores late callbacks from the SurfaceTexture.
     */
    private boolean                  isReleased         = false;
    private boolean                  isEglSetup         = false;
    private int                      mWidth;
    private int                      mHeight;
    private TextureRender            textureRender;
    private int                      rotation;

    public interface OnFrameAvailableListener {
        void onFrameAvailable(OutputSurface os);
    }

    public OutputSurface(int width, int height, boolean isSystemBuiltInSurface) {
        this(width, height, isSystemBuiltInSurface, true);
    }

    public OutputSurface(int width, int height, boolean isSystemBuiltInSurface, boolean createSurface) {
        this(width, height, 0, isSystemBuiltInSurface, createSurface);
    }

    /**
     * For rotation 90 or 270 the pbuffer gets swapped dimensions, e.g. 1920x1080 at 90 becomes a
     * 1080x1920 pbuffer, while mWidth and mHeight keep the unrotated size for the renderer. When
     * isSystemBuiltInSurface is false no context is created here, so the caller must already have
     * one current for setup() to work.
     */
    public OutputSurface(int width, int height, int rotation, boolean isSystemBuiltInSurface, boolean createSurface) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }

        mWidth = width;
        mHeight = height;

        this.rotation = rotation;

        if (isSystemBuiltInSurface) {
            if (rotation == 90 || rotation == 270) {
                eglSetup(mHeight, mWidth);
            } else {
                eglSetup(mWidth, mHeight);
            }

            makeCurrent();
        }

        setup(createSurface);
    }

    /**
     * Drains every queued EGL error, logging each one, and throws once at the end so no stale
     * error leaks into a later check.
     */
    private void checkEglError(String msg) {
        boolean failed = false;
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
            failed = true;
        }
        if (failed) {
            throw new RuntimeException("EGL error encountered (see log)");
        }
    }

    /**
     * Initializes the default display, picks an RGBA8888 ES2 pbuffer config, and creates a context
     * and pbuffer surface sized width x height; each failure throws before isEglSetup is set.
     */
    private void eglSetup(int width, int height) {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        if (!egl.eglInitialize(eglDisplay, version)) {
            eglDisplay = null;
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attribList = {
                                   EGL10.EGL_RED_SIZE, 8,
                                   EGL10.EGL_GREEN_SIZE, 8,
                                   EGL10.EGL_BLUE_SIZE, 8,
                                   EGL10.EGL_ALPHA_SIZE, 8,
                                   EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                                   EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                                   EGL10.EGL_NONE
                           };

        // Only one matching config is requested, and configs[0] is used for both the context and
        // the pbuffer.
        final EGLConfig[] configs = new EGLConfig[1];
        final int[] numConfigs = new int[1];
        if (!egl.eglChooseConfig(eglDisplay, attribList, configs, configs.length, numConfigs)) {
            throw new RuntimeException("unable to find RGB888+pbuffer EGL config");
        }

        // 0x3098 is EGL_CONTEXT_CLIENT_VERSION, requesting an OpenGL ES 2 context
        int[] contextAttribs = {
                                       0x3098, 2, EGL10.EGL_NONE
                               };

        eglContext = egl.eglCreateContext(eglDisplay, configs[0], EGL10.EGL_NO_CONTEXT, contextAttribs);
        checkEglError("eglCreateContext");
        if (eglContext == null) {
            throw new RuntimeException("null context");
        }

        int[] surfaceAttribs = {
                                       EGL10.EGL_WIDTH, width,
                                       EGL10.EGL_HEIGHT, height,
                                       EGL10.EGL_NONE
                               };

        eglSurface = egl.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttribs);
        checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }

        // Four bytes per RGBA pixel; 1080x1920 gives 8,294,400 bytes, and swapping the dimensions
        // leaves the size unchanged.
        mPixelBuf = ByteBuffer.allocateDirect(width * height * 4);
        mPixelBuf.order(ByteOrder.LITTLE_ENDIAN);

        isEglSetup = true;
    }

    private void setup(boolean createSurface) {
        // The renderer must be created and its surface set up first, because its texture id backs
        // the SurfaceTexture.
        textureRender = new TextureRender(mWidth, mHeight, isEglSetup, rotation);
        textureRender.surfaceCreated();
        surfaceTexture = new SurfaceTexture(textureRender.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);

        // Without createSurface no producer Surface exists and getSurface() returns null.
        if (createSurface) {
            surface = new Surface(surfaceTexture);
        }
    }

    /**
     * Each wait lasts at most 500 ms. If the flag is still false after any wait, including a
     * spurious wakeup, it throws instead of looping again. The flag is cleared before
     * updateTexImage so the next frame can be signalled, and updateTexImage must run on the thread
     * whose GL context owns the texture.
     */
    public void awaitNewImage() {
        synchronized (frameSyncObject) {
            while (!frameAvailable) {
                try {
                    long SystemStartTime = System.currentTimeMillis();
                    frameSyncObject.wait(500);
                    if (!frameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                    SmartLog.i(TAG, "Waiting TIME : " + (System.currentTimeMillis() - SystemStartTime));

                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
            frameAvailable = false;
        }

        textureRender.checkGlError("before updateTexImage");
        surfaceTexture.updateTexImage();
    }

    /**
     * Only the stored size and the renderer change; the pbuffer and mPixelBuf keep the size they
     * were created with.
     */
    public void changeSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        if (textureRender != null) {
            textureRender.changeSize(width, height);
        }
    }

    /**
     * With its own EGL context the degree is passed as given; otherwise it is negated and the
     * vertically flipped mapping from getTextureMappingMatrix is used.
     */
    public void crop(int degree, RectF inputArea, RectF outputArea) {
        if (textureRender != null) {
            boolean hasEgl = (egl != null);
            float[] texMappingMatrix = getTextureMappingMatrix(inputArea, outputArea, hasEgl);
            if (hasEgl) {
                textureRender.remapTexture(degree, texMappingMatrix);
            } else {
                textureRender.remapTexture(-degree, texMappingMatrix);
            }
        }
    }

    public void drawImage(long timeStampNsec, boolean needFlip) {
        textureRender.drawFrame(surfaceTexture, timeStampNsec, needFlip);
    }

    public void forceFinishDrawing() {
        textureRender.forceFinishDrawing();
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = textureRender.getBitmap();
        return bitmap;
    }

    public ByteBuffer getFrame() {
        long SystemStartTime = System.currentTimeMillis();
        mPixelBuf.rewind();
        textureRender.fillFrame(mPixelBuf);
        SmartLog.logI(TAG, "TIME : " + (System.currentTimeMillis() - SystemStartTime));
        return mPixelBuf;
    }

    public Surface getSurface() {
        return surface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getTextureID() {
        return textureRender.getTextureId();
    }

    /**
     * Produces four (s, t) corner pairs normalized by the input size, with t measured from the
     * bottom edge. Example: input 100x200 and output left 10, top 20, right 60, bottom 120 with
     * hasEgl give (0.1, 0.9, 0.6, 0.9, 0.1, 0.4, 0.6, 0.4). Without EGL the t values swap, so the
     * first two corners get 0.4 and the last two get 0.9. An empty inputArea divides by zero and
     * yields infinite or NaN values.
     */
    public float[] getTextureMappingMatrix(RectF inputArea, RectF outputArea, boolean hasEgl) {
        float[] mapping = new float[8];
        if (!hasEgl) {
            mapping[0] = outputArea.left / inputArea.width();
            mapping[1] = (inputArea.height() - outputArea.bottom) / inputArea.height();
            mapping[2] = outputArea.right / inputArea.width();
            mapping[3] = (inputArea.height() - outputArea.bottom) / inputArea.height();
            mapping[4] = outputArea.left / inputArea.width();
            mapping[5] = (inputArea.height() - outputArea.top) / inputArea.height();
            mapping[6] = outputArea.right / inputArea.width();
            mapping[7] = (inputArea.height() - outputArea.top) / inputArea.height();
        } else {
            mapping[0] = outputArea.left / inputArea.width();
            mapping[1] = (inputArea.height() - outputArea.top) / inputArea.height();
            mapping[2] = outputArea.right / inputArea.width();
            mapping[3] = (inputArea.height() - outputArea.top) / inputArea.height();
            mapping[4] = outputArea.left / inputArea.width();
            mapping[5] = (inputArea.height() - outputArea.bottom) / inputArea.height();
            mapping[6] = outputArea.right / inputArea.width();
            mapping[7] = (inputArea.height() - outputArea.bottom) / inputArea.height();
        }

        return mapping;
    }

    /**
     * Binds the pbuffer as both the draw and the read surface; throws when this object created no
     * EGL context.
     */
    public void makeCurrent() {
        if (egl == null) {
            throw new RuntimeException("not configured for makeCurrent");
        }
        checkEglError("before makeCurrent");
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * The listener is called while frameSyncObject is held, so a thread waiting in awaitNewImage
     * cannot resume until the listener returns. A second frame that arrives before awaitNewImage
     * consumes the first is only logged, and the flag stays set.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        if (isReleased) {
            return;
        }
        synchronized (frameSyncObject) {
            if (frameAvailable) {
                SmartLog.e(TAG, "frameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameSyncObject.notifyAll();

            if (listener != null) {
                listener.onFrameAvailable(this);
            }
        }
    }

    /**
     * The renderer is torn down first, while the context may still be current. The context is
     * unbound only if it is the current one, and then the surface, context and display are
     * destroyed in turn. The nulled fields make later calls that need EGL or the SurfaceTexture
     * fail.
     */
    public void release() {
        textureRender.surfaceDestroyed();

        if (egl != null) {
            EGLContext currentContext = egl.eglGetCurrentContext();
            if (currentContext.equals(eglContext)) {
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }
            egl.eglDestroySurface(eglDisplay, eglSurface);
            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglTerminate(eglDisplay);
        }
        if (surface != null) {
            surface.release();
        }
        eglDisplay = null;
        eglContext = null;
        eglSurface = null;
        egl = null;
        surface = null;
        surfaceTexture = null;
        isReleased = true;
    }

    public void setFilter(int filterIndex, HashMap<String, String> filterValues ) {
        textureRender.setFilter(filterIndex, filterValues);
    }

    public void setFilterEngine(FilterEngine filterEngine) {
        textureRender.setFilterEngine(filterEngine);
    }

    public void setFrameGenerator(FrameGenerator frameGenerator) {
        textureRender.setFrameGenerator(frameGenerator);
    }

    public void setOnFrameAvailableListener(OnFrameAvailableListener listener) {
        this.listener = listener;
    }
}
