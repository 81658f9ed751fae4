package com.kakao.story.video;

/**
 * Draws frames of its own after the last clip (an outro), on the GL thread of the renderer that
 * holds it. Times are in microseconds from the generator's start.
 */
public interface FrameGenerator {
    long getDuration();

    void init(int frameWidth, int frameHeight, boolean reverseVideo);

    boolean isInitialized();

    void release();

    /**
     * Draws into the framebuffer outputFramebuffer, from inputTexture, a GL_TEXTURE_2D holding
     * the last video frame.
     */
    void renderFrame(int outputFramebuffer, int inputTexture, long presentationTimeUs);
}
