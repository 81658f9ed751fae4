/*
 * Builds GL programs from vertex and fragment shader source and uploads bitmaps into 2D textures,
 * always on the GL context current on the calling thread. loadProgram compiles each shader through
 * loadShader and then links them. On any failure it logs the GL info log and returns 0, so callers
 * test for 0 rather than catching. Textures made here take their sampling state from
 * setTextureParameters.
 */
package com.kakao.story.video.internal.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Programs and textures on the current GL context.
 */
public class GlUtils {
    private static final String TAG = GlUtils.class.getSimpleName();

    /**
     * Compiles and links the two shaders; returns the program, or 0 when either fails.
     */
    public static int loadProgram(String vertexShader, String fragmentShader) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        // Both shaders are compiled before this check, so both logs appear. GL ignores deleting
        // the name 0, so only a shader that compiled is freed.
        if (vs == 0 || fs == 0) {
            GLES20.glDeleteShader(vs);
            GLES20.glDeleteShader(fs);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        // Deleting after linking only flags the shaders; they live on while attached and go with
        // the program.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            SmartLog.logE(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            SmartLog.logE(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Uploads the bitmap into a new GL_TEXTURE_2D, or into reuseId when it is not -1 (same size);
     * returns the texture. Row 0 of the bitmap lies at t = 0.
     */
    public static int loadTexture(Bitmap bitmap, int reuseId, boolean recycle) {
        int[] textures = new int[1];
        // -1 means allocate new storage sized from the bitmap. Otherwise texSubImage2D rewrites
        // the existing storage from (0, 0) without reallocating, and the texture keeps the
        // parameters it already had.
        if (reuseId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setTextureParameters(GLES20.GL_TEXTURE_2D);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            textures[0] = reuseId;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, reuseId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        }
        // GL holds its own copy after the upload, so the bitmap's pixels are no longer needed.
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }

    /**
     * Linear filtering, clamped at the edges, for the texture bound to target.
     */
    public static void setTextureParameters(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
