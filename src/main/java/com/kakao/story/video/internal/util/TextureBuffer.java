/*
 * Creates an offscreen render target: a new framebuffer whose color attachment 0 is a
 * width-by-height RGBA texture. Drawing goes into it by binding getTextureBufferID() as the
 * framebuffer, and the result is sampled through getTextureID(). release() deletes both, on the
 * same context.
 */
package com.kakao.story.video.internal.util;

import android.opengl.GLES20;

/**
 * An offscreen framebuffer drawing into an RGBA GL_TEXTURE_2D of the given size.
 */
public class TextureBuffer {
    private final int[] framebuffer = new int[1];
    private final int[] texture = new int[1];
    private final int width;
    private final int height;

    private TextureBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static TextureBuffer newInstance(int width, int height) {
        TextureBuffer buffer = new TextureBuffer(width, height);
        GLES20.glGenTextures(1, buffer.texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, buffer.texture[0]);
        GlUtils.setTextureParameters(GLES20.GL_TEXTURE_2D);
        // Null data allocates the storage; its content stays undefined until something is drawn.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        GLES20.glGenFramebuffers(1, buffer.framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buffer.framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, buffer.texture[0], 0);
        // Restores the default framebuffer, so creating a buffer does not redirect later drawing.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return buffer;
    }

    /**
     * Returns the framebuffer name, not the texture.
     */
    public int getTextureBufferID() {
        return framebuffer[0];
    }

    public int getTextureID() {
        return texture[0];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        GLES20.glDeleteTextures(1, texture, 0);
    }
}
