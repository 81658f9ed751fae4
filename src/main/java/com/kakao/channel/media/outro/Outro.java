/*
 * Generates outro frames. Each frame blurs and darkens the incoming video texture with a two-pass
 * nine-tap blur, then draws the overlay image on top with a fade-in. init compiles both shader
 * programs, allocates an offscreen texture buffer for the intermediate pass and initialises the
 * images; it must run with a current GL context, and renderFrame draws nothing until it has. Blur
 * strength and darkening ramp up over the first 0.7 s of presentation time, the image fades in
 * between 0.7 s and 1.7 s, and the whole outro lasts 3 s. release deletes the GL objects and
 * clears the flag so that init can rebuild them.
 */
package com.kakao.channel.media.outro;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.kakao.story.video.FrameGenerator;
import com.kakao.story.video.internal.util.GlUtils;
import com.kakao.story.video.internal.util.TextureBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class Outro implements FrameGenerator {
    /**
     * Times are in microseconds, matching presentationTimeUs. The image fade starts at 0.7 s and
     * lasts 1 s, and the blur reaches full strength at 0.7 s.
     */
    private final static long IMAGE_FADEIN_START = 700000L; //microsecond
    private final static long IMAGE_FADEIN_DURATION = 1000000L;
    private final static long BLURING_DURTAION = 700000L;

    private ArrayList<Image> images;

    /**
     * Full-frame quad in clip space, listed in triangle-strip order: top right, top left, bottom
     * right, bottom left.
     */
    static float[] vVertices = {
            1.0f, 1.0f, 0.0f,  // top right
            -1.0f, 1.0f, 0.0f, // top left
            1.0f, -1.0f, 0.0f,  // bottom right
            -1.0f, -1.0f, 0.0f, // bottom left
    };

    /**
     * Maps the top of the quad to t = 1. This is the orientation of a texture rendered into a
     * framebuffer, whose row 0 is the bottom.
     */
    static float[] texCoords = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f};

    private int width;
    private int height;

    /**
     * 3,000,000 µs, which is 3 s.
     */
    private long durationUS = 3000L * 1000L;
    /**
     * -1 marks a program that has not been created yet or has been deleted.
     */
    private int glProgId = -1;
    private int glProgId2 = -1;

    private TextureBuffer textureBuffer;
    private int glAttribPosition;
    private int glUniformTexture;
    private int glAttribTextureCoordinate;
    private int glUniformTexelWidthOffset;
    private int glUniformTexelHeightOffset;
    private int glUniformFadeOutPercent;

    private int glAttribPosition2;
    private int glUniformTexture2;
    private int glAttribTextureCoordinate2;
    private int glUniformAlpha;

    FloatBuffer verticeBuffer;
    FloatBuffer texCoordBuffer;


    private boolean init = false;

    /**
     * Adds one image centred in the frame and sized guidePixelWidth by guidePixelHeight, with
     * frameHeight as its guide height. If init later receives the same frame height, the scale
     * ratio is 1 and the image is drawn at exactly that pixel size.
     */
    public Outro(int frameWidth, int frameHeight, int guidePixelWidth, int guidePixelHeight, Bitmap image) {
        images = new ArrayList<>();
        images.add(new Image(image, frameWidth / 2, frameHeight / 2, guidePixelWidth, guidePixelHeight, frameHeight));
    }

    @Override
    public long getDuration() {
        return durationUS;
    }

    @Override
    public void init(int frameWidth, int frameHeight, boolean reverseVideo) {
        // A second call is ignored until release clears the flag, so programs and buffers are
        // never created twice.
        if (init) {
            return;
        }
        width = frameWidth;
        height = frameHeight;

        // Vertex buffer 생성
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vVertices.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        verticeBuffer = vertexByteBuffer.asFloatBuffer();
        verticeBuffer.put(vVertices);
        verticeBuffer.position(0);

        // TexCoord buffer 생성
        ByteBuffer texCoordByteBuffer = ByteBuffer.allocateDirect(texCoords.length *  4);
        texCoordByteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoordByteBuffer.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);

        // The vertex shader passes position and texture coordinate through unchanged. It sets
        // singleStepOffset to (texelHeightOffset, texelWidthOffset), so texelWidthOffset steps
        // along t and texelHeightOffset steps along s.
        String vertexShader = "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n"+"\n" +
                "const int GAUSSIAN_SAMPLES = 9;\n" +"\n" +
                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +"\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 singleStepOffset;\n" +"\n" +
                "void main()\n" +
                "{\n" +
                "\tgl_Position = position;\n" +
                "\ttextureCoordinate = inputTextureCoordinate.xy;\n" +
                "\t\n" +
                "\t// Calculate the positions for the blur\n" +
                "\tint multiplier = 0;\n" +
                "   singleStepOffset = vec2(texelHeightOffset, texelWidthOffset);\n" +
                "    \n" +
                "}\n";

        // The fragment shader samples nine taps at -4 to 4 times singleStepOffset. Their weights
        // add up to 1.0, which keeps overall brightness. It keeps the centre sample's alpha and
        // subtracts fadeOutPercent, scaled by alpha, from each colour channel.
        String fragmentShader = "" +
                "uniform sampler2D inputImageTexture;\n" +"\n" +
                "const lowp int GAUSSIAN_SAMPLES = 9;\n" +"\n" +
                "uniform lowp float fadeOutPercent;\n" +"\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 singleStepOffset;\n" +"\n" +
                "void main()\n" +
                "{\n" +
                "\tlowp vec3 sum = vec3(0.0);\n" +
                "   lowp vec4 fragColor=texture2D(inputImageTexture,textureCoordinate);\n" +
                "\t\n" +
                "   lowp float THRESHOLD[GAUSSIAN_SAMPLES];\n" +
                "   THRESHOLD[0] = 0.05;\n" +
                "   THRESHOLD[1] = 0.09;\n" +
                "   THRESHOLD[2] = 0.12;\n" +
                "   THRESHOLD[3] = 0.15;\n" +
                "   THRESHOLD[4] = 0.18;\n" +
                "   THRESHOLD[5] = 0.15;\n" +
                "   THRESHOLD[6] = 0.12;\n" +
                "   THRESHOLD[7] = 0.09;\n" +
                "   THRESHOLD[8] = 0.05;\n" +
                "   \n" +
                "\tint multiplier = 0;\n" +
                "   highp vec2 blurCoordinate;\n" +
                "\thighp vec2 blurStep;\n" +
                "\tfor (int i = 0; i < GAUSSIAN_SAMPLES; i++)\n" +
                "   {\n" +
                "\t\tmultiplier = (i - ((GAUSSIAN_SAMPLES - 1) / 2));\n" +
                "       // Blur in x (horizontal)\n" +
                "       blurStep = float(multiplier) * singleStepOffset;\n" +
                "\t\tblurCoordinate = textureCoordinate.xy + blurStep;\n" +
                "       sum += texture2D(inputImageTexture, blurCoordinate).rgb * THRESHOLD[i];\n" +
                "\t}\n" +"\n" +
                "   lowp vec4 textureColor = vec4(sum,fragColor.a);\n" +
                "\tgl_FragColor = textureColor - vec4(fadeOutPercent, fadeOutPercent, fadeOutPercent, 0) * textureColor.a;\n" +
                "}";

        // Attribute and uniform locations are looked up once here and reused on every frame.
        glProgId = GlUtils.loadProgram(vertexShader, fragmentShader);
        glAttribPosition = GLES20.glGetAttribLocation(glProgId, "position");
        glUniformTexture = GLES20.glGetUniformLocation(glProgId, "inputImageTexture");
        glAttribTextureCoordinate = GLES20.glGetAttribLocation(glProgId, "inputTextureCoordinate");
        glUniformTexelWidthOffset =  GLES20.glGetUniformLocation(glProgId, "texelWidthOffset");
        glUniformTexelHeightOffset = GLES20.glGetUniformLocation(glProgId, "texelHeightOffset");
        glUniformFadeOutPercent = GLES20.glGetUniformLocation(glProgId, "fadeOutPercent");

        // The second program draws a texture with every channel, alpha included, multiplied by
        // mixturePercent.
        vertexShader = "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}";
        fragmentShader =  "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                " uniform lowp float mixturePercent;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "   lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "   gl_FragColor = textureColor * mixturePercent;\n" +
                "}";

        glProgId2 = GlUtils.loadProgram(vertexShader, fragmentShader);

        glAttribPosition2 = GLES20.glGetAttribLocation(glProgId2, "position");
        glUniformTexture2 = GLES20.glGetUniformLocation(glProgId2, "inputImageTexture");
        glAttribTextureCoordinate2 = GLES20.glGetAttribLocation(glProgId2, "inputTextureCoordinate");
        glUniformAlpha =  GLES20.glGetUniformLocation(glProgId2, "mixturePercent");

        // Offscreen target the size of the frame, used for the first blur pass.
        textureBuffer = TextureBuffer.newInstance(width, height);

        // Image.init needs the frame size to place each quad in clip space.
        for(Image image : images) {
            image.init(width, height, reverseVideo);
        }

        init = true;
    }

    @Override
    public boolean isInitialized() {
        return init;
    }

    @Override
    public void release() {
        // Each handle is reset to its sentinel, so a repeated release deletes nothing twice and
        // init can start over.
        if(glProgId != -1) {
            GLES20.glDeleteProgram(glProgId);
            glProgId = -1;
        }

        if(glProgId2 != -1) {
            GLES20.glDeleteProgram(glProgId2);
            glProgId2 = -1;
        }

        if(textureBuffer != null) {
            textureBuffer.release();
            textureBuffer = null;
        }

        for(Image image : images) {
            image.release();
        }

        init = false;
    }

    @Override
    public void renderFrame(int outputFramebuffer, int inputTexture, long presentationTimeUs) {
        // Before init, or after release, the output framebuffer is left untouched.
        if(!init) {
            return;
        }

        // Example at width 1280 and presentationTimeUs 350000: timePercent is 0.5, blurValue is
        // 0.5 and blurring is 0.5 * 2 * 2.5 = 2.5. Each tap then sits 2.5/1280 apart in texture
        // coordinates, with four steps either side. From 700000 µs on, blurValue stays at 1.
        float timePercent = presentationTimeUs / (float) BLURING_DURTAION;
        float blurValue = timePercent > 1f ? 1f : timePercent;
        float blurring = blurValue * ((float)width/640 * 2.5f);

        //blur texture
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, textureBuffer.getTextureBufferID());
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Pass one draws inputTexture into textureBuffer, which is bound just above.
        // singleStepOffset runs along t here, as the vertex shader swaps the uniforms.
        GLES20.glUseProgram(glProgId);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);

        GLES20.glUniform1i(glUniformTexture, 0);
        GLES20.glUniform1f(glUniformTexelWidthOffset, blurring/width);
        GLES20.glUniform1f(glUniformTexelHeightOffset, 0);
        // Darkening is held at 0 in this pass so it is applied only once, in the second pass.
        GLES20.glUniform1f(glUniformFadeOutPercent, 0);

        GLES20.glVertexAttribPointer(glAttribPosition, 3, GLES20.GL_FLOAT, false, 3 * 4, verticeBuffer);
        GLES20.glEnableVertexAttribArray(glAttribPosition);

        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 2차 블러 래스터화
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffer);
        // Pass two renders into outputFramebuffer, bound just above, and reads the intermediate
        // texture with the step along s. glProgId is still in use, so only its uniforms change.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureBuffer.getTextureID());

        GLES20.glUniform1i(glUniformTexture, 0);
        GLES20.glUniform1f(glUniformTexelWidthOffset, 0);
        GLES20.glUniform1f(glUniformTexelHeightOffset, blurring/width);

       // Darkening follows the same 0.7 s ramp and stops at 0.4. At 350000 µs it is 0.2, so 0.2 *
       // alpha is taken off each colour channel.
       float fadeOutPercent = timePercent * 0.4f;
        fadeOutPercent = fadeOutPercent > 0.4f ? 0.4f : fadeOutPercent;
        GLES20.glUniform1f(glUniformFadeOutPercent, fadeOutPercent);

        GLES20.glVertexAttribPointer(glAttribPosition, 3, GLES20.GL_FLOAT, false, 3 * 4, verticeBuffer);
        GLES20.glEnableVertexAttribArray(glAttribPosition);

        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        //draw images with fade-in
        if(!images.isEmpty()) {
            GLES20.glUseProgram(glProgId2);

            // Example: 1200000 µs gives (1200000 - 700000) / 1000000 = 0.5. Before 700000 µs the
            // value clamps to 0, and after 1700000 µs it clamps to 1.
            float alpha = (presentationTimeUs - IMAGE_FADEIN_START) / (float) (IMAGE_FADEIN_DURATION);
            alpha = alpha < 0 ? 0 : alpha;
            alpha = alpha > 1 ? 1 : alpha;

            GLES20.glEnable(GLES20.GL_BLEND);
            // A GL_ONE source factor expects colour that is already scaled by alpha. The second
            // shader scales all four channels by mixturePercent, so at 0.5 both the colour added
            // and the coverage taken from the blurred background are halved.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            for(Image image : images) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, image.getTextureID());

                GLES20.glUniform1i(glUniformTexture2, 0);
                GLES20.glUniform1f(glUniformAlpha, alpha);

                GLES20.glVertexAttribPointer(glAttribPosition2, 3, GLES20.GL_FLOAT, false, 3 * 4, image.getVerticeBuffer());
                GLES20.glEnableVertexAttribArray(glAttribPosition2);

                GLES20.glVertexAttribPointer(glAttribTextureCoordinate2, 2, GLES20.GL_FLOAT, false, 2 * 4, image.getTexCoordBuffer());
                GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate2);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }

            // Blending is switched off so it does not stay enabled for the next frame's blur
            // passes.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

}
