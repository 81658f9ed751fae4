package com.kakao.story.video.internal.surface;

import android.opengl.GLSurfaceView;

import com.kakao.story.video.view.GLTextureView;

/**
 * One face for the two views a player or recorder draws on: a GLSurfaceView or a GLTextureView.
 */
public class GLSurface {

    public interface Renderer extends GLTextureView.Renderer {
    }

    public interface WindowSurfaceFactory extends GLSurfaceView.EGLWindowSurfaceFactory {
    }

    public interface ContextFactory extends GLSurfaceView.EGLContextFactory {
    }

    private final GLSurfaceView surfaceView;
    private final GLTextureView textureView;

    public GLSurface(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.textureView = null;
    }

    public GLSurface(GLTextureView textureView) {
        this.surfaceView = null;
        this.textureView = textureView;
    }

    public void setEGLContextClientVersion(int version) {
        if (surfaceView != null) {
            surfaceView.setEGLContextClientVersion(version);
        } else {
            textureView.setEGLContextClientVersion(version);
        }
    }

    public void setWindowSurfaceFactory(WindowSurfaceFactory factory) {
        if (surfaceView != null) {
            surfaceView.setEGLWindowSurfaceFactory(factory);
        } else {
            textureView.setEGLWindowSurfaceFactory(factory);
        }
    }

    public void setContextFactory(ContextFactory factory) {
        if (surfaceView != null) {
            surfaceView.setEGLContextFactory(factory);
        } else {
            textureView.setEGLContextFactory(factory);
        }
    }

    public void setRenderer(Renderer renderer) {
        if (surfaceView != null) {
            surfaceView.setRenderer(renderer);
        } else {
            textureView.setRenderer(renderer);
        }
    }

    public void setRenderMode(int renderMode) {
        if (surfaceView != null) {
            surfaceView.setRenderMode(renderMode);
        } else {
            textureView.setRenderMode(renderMode);
        }
    }

    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        } else {
            textureView.requestRender();
        }
    }

    public void onPause() {
        if (surfaceView != null) {
            surfaceView.onPause();
        } else {
            textureView.onPause();
        }
    }

    public void onResume() {
        if (surfaceView != null) {
            surfaceView.onResume();
        } else {
            textureView.onResume();
        }
    }

    public int getWidth() {
        return surfaceView != null ? surfaceView.getWidth() : textureView.getWidth();
    }

    public int getHeight() {
        return surfaceView != null ? surfaceView.getHeight() : textureView.getHeight();
    }
}
