/*
 * Holds one bitmap overlay for the outro and prepares what OpenGL needs to draw it: a texture made
 * from the bitmap, a quad of four vertices in clip space and matching texture coordinates. init
 * must run on a thread with a current GL context, and it must run before the getters are read.
 * release deletes the texture, and init calls release first, so re-running init drops the previous
 * texture instead of keeping two.
 */
package com.kakao.channel.media.outro;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.kakao.story.video.internal.util.GlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Image {
    private Bitmap bitmap;
    /**
     * Centre of the image in guide pixels, with x counted from the left and y counted down from
     * the top.
     */
    private int positionX;
    private int positionY;
    private int width;
    private int height;
    /**
     * Height of the layout in which position and size are given. init scales them by frameHeight
     * divided by this value.
     */
    private int guidePixelHeight;

    private FloatBuffer verticeBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * -1 means no texture is currently held.
     */
    private int textureID = -1;

    public Image(Bitmap bitmap, int positionX, int positionY, int width, int height, int guidePixelHeight) {
        this.bitmap = bitmap;
        this.positionX = positionX;
        this.positionY = positionY;
        this.width = width;
        this.height = height;
        this.guidePixelHeight = guidePixelHeight;
    }

    public FloatBuffer getTexCoordBuffer() {
        return texCoordBuffer;
    }

    public int getTextureID() {
        return textureID;
    }

    public FloatBuffer getVerticeBuffer() {
        return verticeBuffer;
    }

    /**
     * Matches the vertex order top right, top left, bottom right, bottom left, with the top edge
     * sampling t = 0. reverseTexCoords swaps t, which draws the image upside down.
     */
    static private final float[] texCoords = new float[] {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f};

    static private final float[] reverseTexCoords = new float[] {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f};

    public void init(int frameWidth, int frameHeight, boolean reverseVideo) {
        release();

        // 이미지 포지션 계산
        float ratio = frameHeight / (float)this.guidePixelHeight;
        // imageWidth and imageHeight are half-extents in clip space, which spans 2 units. The quad
        // therefore covers width * ratio by height * ratio frame pixels.
        float imageWidth = (this.width * ratio) / frameWidth;
        float imageHeight =  (this.height * ratio) / frameHeight;
        float imagePositionX = ((2.0f * this.positionX * ratio) / frameWidth) - 1.0f;
        // Y is flipped because positionY counts down from the top while clip space counts up.
        // Example: a 720x1280 frame with guide height 1280 and position (360, 640) gives ratio 1
        // and a centre of (0, 0).
        float imagePositionY = ((2.0f * (frameHeight - (this.positionY * ratio))) / frameHeight) - 1.0f;

        float[] vVertices = new float[]{
                imagePositionX + imageWidth, imagePositionY + imageHeight, 0.0f,  // top right
                imagePositionX - imageWidth, imagePositionY + imageHeight, 0.0f, // top left
                imagePositionX + imageWidth, imagePositionY - imageHeight, 0.0f,  // bottom right
                imagePositionX - imageWidth, imagePositionY - imageHeight, 0.0f, // bottom left
        };

        // for reverse video
        float[] texCoordsArray = reverseVideo ? reverseTexCoords : texCoords;

        // 텍스쳐 생성
        textureID = GlUtils.loadTexture(bitmap, -1, false);

        // Vertex buffer 생성
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vVertices.length * 4);
        // glVertexAttribPointer reads the data through a native pointer, so the buffers are direct
        // and in native byte order. position(0) rewinds after put so drawing starts at the first
        // vertex.
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        verticeBuffer = vertexByteBuffer.asFloatBuffer();
        verticeBuffer.put(vVertices);
        verticeBuffer.position(0);

        // TexCoord buffer 생성
        ByteBuffer texCoordByteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        texCoordByteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoordByteBuffer.asFloatBuffer();
        texCoordBuffer.put(texCoordsArray);
        texCoordBuffer.position(0);
    }

    public void release() {
        if (textureID != -1) {
            int textures[] = new int[]{textureID};
            GLES20.glDeleteTextures(1, textures, 0);
            textureID = -1;
        }
    }
}
