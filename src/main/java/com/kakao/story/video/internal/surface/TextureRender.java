package com.kakao.story.video.internal.surface;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.kakao.story.video.FilterEngine;
import com.kakao.story.video.FrameGenerator;
import com.kakao.story.video.internal.util.GlUtils;
import com.kakao.story.video.internal.util.TextureBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * Draws the external (OES) texture a decoder or camera fills through a SurfaceTexture onto the
 * current surface, on the GL thread: the mapped part of the frame, turned in quarter turns,
 * through the filter engine. While a frame generator is set, the filtered frame goes to an
 * offscreen texture the generator draws from, and its picture goes to the surface.
 */
public class TextureRender {
    /**
     * The vertex shader of every pass; filter shaders read its vTextureCoord.
     */
    public static final String VERTEX_SHADER =
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String OES_HEADER = "#extension GL_OES_EGL_image_external : require\n";
    private static final String OES_SHADER = OES_HEADER +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    private static final String TEXTURE_2D_SHADER = OES_SHADER.replace(OES_HEADER, "").replace("samplerExternalOES", "sampler2D");
    /**
     * Program keys besides the filter ids.
     */
    private static final int PLAIN_OES = -1;
    private static final int PLAIN_2D = -2;

    /**
     * Corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] QUAD = { -1, -1, 1, -1, -1, 1, 1, 1 };
    private static final float[] FULL_TEXTURE = { 0, 0, 1, 0, 0, 1, 1, 1 };
    /**
     * The corner indices going round the quad counter-clockwise, from bottom-left.
     */
    private static final int[] ROUND = { 0, 1, 3, 2 };
    private static final float[] IDENTITY = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    private final boolean ownEgl;
    private final int rotation;
    private final boolean ownTexture;
    private int width;
    private int height;
    private int textureId;
    private float[] textureMapping = FULL_TEXTURE;
    private int mappingDegree;
    private final float[] stMatrix = new float[16];
    private final FloatBuffer vertexBuffer = floatBuffer(QUAD);
    private final FloatBuffer coordBuffer = floatBuffer(FULL_TEXTURE);
    private final HashMap<Integer, Integer> programs = new HashMap<>();
    private FilterEngine filterEngine;
    private int filterId;
    private HashMap<String, String> filterExtras;
    private FrameGenerator frameGenerator;
    private TextureBuffer frameBuffer;
    private TextureBuffer generatedBuffer;

    /**
     * Draws a texture of its own, made in surfaceCreated. ownEgl: the surface is an offscreen
     * pbuffer read back row by row. rotation: counter-clockwise degrees the picture of
     * width x height is turned on the surface, which is height x width for a quarter turn.
     */
    public TextureRender(int width, int height, boolean ownEgl, int rotation) {
        this.width = width;
        this.height = height;
        this.ownEgl = ownEgl;
        this.rotation = rotation;
        this.ownTexture = true;
    }

    /**
     * Draws the texture another renderer owns, from a context sharing it.
     */
    public TextureRender(int width, int height, int textureId) {
        this.width = width;
        this.height = height;
        this.textureId = textureId;
        this.ownEgl = false;
        this.rotation = 0;
        this.ownTexture = false;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void surfaceCreated() {
        if (ownTexture) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GlUtils.setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            checkGlError("surfaceCreated");
        }
    }

    public void surfaceDestroyed() {
        deletePrograms();
        if (ownTexture && textureId != 0) {
            GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
            textureId = 0;
        }
        setFrameGenerator(null);
        releaseBuffers();
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * timeStamp is the generator's time while one is set. flip false draws the generator's own
     * pictures upside down, for a surface read back row by row.
     */
    public void drawFrame(SurfaceTexture surfaceTexture, long timeStamp, boolean flip) {
        surfaceTexture.getTransformMatrix(stMatrix);
        int frameProgram = filterEngine == null ? PLAIN_OES : filterId;
        if (frameGenerator == null) {
            draw(0, getOutputWidth(), getOutputHeight(), GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, stMatrix,
                    rotate(textureMapping, mappingDegree + rotation), frameProgram);
            return;
        }
        if (frameBuffer == null || frameBuffer.getWidth() != width || frameBuffer.getHeight() != height) {
            releaseBuffers();
            frameBuffer = TextureBuffer.newInstance(width, height);
            generatedBuffer = TextureBuffer.newInstance(width, height);
        }
        if (!frameGenerator.isInitialized()) {
            frameGenerator.init(width, height, !flip);
        }
        draw(frameBuffer.getTextureBufferID(), width, height, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, stMatrix,
                rotate(textureMapping, mappingDegree), frameProgram);
        frameGenerator.renderFrame(generatedBuffer.getTextureBufferID(), frameBuffer.getTextureID(), timeStamp);
        draw(0, getOutputWidth(), getOutputHeight(), GLES20.GL_TEXTURE_2D, generatedBuffer.getTextureID(), IDENTITY,
                rotate(FULL_TEXTURE, rotation), PLAIN_2D);
    }

    private void draw(int framebuffer, int w, int h, int target, int texture, float[] matrix, float[] coords, int programKey) {
        int program = getProgram(programKey);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, w, h);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);

        int position = GLES20.glGetAttribLocation(program, "aPosition");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        coordBuffer.put(coords).position(0);
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, matrix, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        if (programKey >= 0) {
            filterEngine.setParameters(program, programKey, filterExtras);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }

    private int getProgram(int key) {
        Integer program = programs.get(key);
        if (program == null) {
            String fragmentShader = key == PLAIN_2D ? TEXTURE_2D_SHADER : key == PLAIN_OES ? OES_SHADER : filterEngine.getFragmentShader(key);
            program = GlUtils.loadProgram(VERTEX_SHADER, fragmentShader);
            programs.put(key, program);
        }
        return program;
    }

    private void deletePrograms() {
        for (int program : programs.values()) {
            GLES20.glDeleteProgram(program);
        }
        programs.clear();
    }

    private void releaseBuffers() {
        if (frameBuffer != null) {
            frameBuffer.release();
            generatedBuffer.release();
            frameBuffer = null;
            generatedBuffer = null;
        }
    }

    /**
     * The texture coordinates of the corners after turning the picture degree counter-clockwise.
     */
    static float[] rotate(float[] mapping, int degree) {
        int quarter = ((degree / 90) % 4 + 4) % 4;
        float[] rotated = new float[8];
        for (int i = 0; i < 4; i++) {
            int to = ROUND[i];
            int from = ROUND[(i - quarter + 4) % 4];
            rotated[2 * to] = mapping[2 * from];
            rotated[2 * to + 1] = mapping[2 * from + 1];
        }
        return rotated;
    }

    private int getOutputWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    private int getOutputHeight() {
        return rotation % 180 == 0 ? height : width;
    }

    /**
     * Shows the part of the frame given as (s, t) pairs for the bottom-left, bottom-right,
     * top-left and top-right corners, turned degree counter-clockwise.
     */
    public void remapTexture(int degree, float[] mapping) {
        textureMapping = mapping;
        mappingDegree = degree;
    }

    public void changeSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFilter(int filterId, HashMap<String, String> filterExtras) {
        this.filterId = filterId;
        this.filterExtras = filterExtras;
    }

    public void setFilterEngine(FilterEngine filterEngine) {
        deletePrograms();
        this.filterEngine = filterEngine;
    }

    /**
     * The generator is set up on the next frame drawn; the one it replaces is released now.
     */
    public void setFrameGenerator(FrameGenerator frameGenerator) {
        if (this.frameGenerator != null && this.frameGenerator != frameGenerator) {
            this.frameGenerator.release();
        }
        this.frameGenerator = frameGenerator;
    }

    /**
     * The surface's pixels, top row first.
     */
    public Bitmap getBitmap() {
        int w = getOutputWidth();
        int h = getOutputHeight();
        ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.LITTLE_ENDIAN);
        fillFrame(pixels);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        if (ownEgl && frameGenerator != null) {
            return bitmap;
        }
        // A window surface is read bottom row first.
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.preScale(1, -1);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, w, h, flip, false);
        bitmap.recycle();
        return upright;
    }

    /**
     * Reads the surface's RGBA pixels into buffer, bottom row first.
     */
    public void fillFrame(ByteBuffer buffer) {
        GLES20.glReadPixels(0, 0, getOutputWidth(), getOutputHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
    }

    public void forceFinishDrawing() {
        GLES20.glFinish();
    }

    public void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
