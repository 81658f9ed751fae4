package com.kakao.story.video.internal.codec.encoder;

import android.media.MediaCodecInfo;
import android.view.Surface;

import com.kakao.story.video.EncoderInitiateException;

/**
 * Encodes one video track (H.264) and one audio track (AAC) into an MP4 file. Create the
 * encoders, then start(); write each track from its own thread (video frames arrive through
 * getInputSurface() when the colour format is COLOR_FormatSurface), end each track, then stop()
 * and release(). release() may also follow a create without init or start. Times are in
 * microseconds.
 */
public interface IEncoder {

    enum BitrateMode {
        BITRATE_MODE_VBR(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);

        final int value;

        BitrateMode(int value) {
            this.value = value;
        }
    }

    enum ComplexityLevel {
        /**
         * The codec's own complexity.
         */
        COMPLEXITY_LEVEL_DEFAULT
    }

    void init(String outputFile);

    /**
     * A directory to write the file in until it is complete; null writes the output file directly.
     */
    void setTmpDir(String dir);

    /**
     * Real-time input (a recording) drops audio the encoder cannot take at once instead of waiting.
     */
    void setRealTimeEncoding(boolean realTime);

    /**
     * Degrees clockwise a player turns the video for display.
     */
    void setRotation(int degrees);

    void createVideoEncoder(int width, int height, int frameRate, int bitRate, int iFrameIntervalSec,
            int colorFormat, BitrateMode bitrateMode, ComplexityLevel complexityLevel) throws EncoderInitiateException;

    void createAudioEncoder(int sampleRate, int bitRate, int channelCount) throws EncoderInitiateException;

    void start();

    Surface getInputSurface();

    /**
     * Takes one frame: data (null when the frame went through the input surface) of size bytes.
     */
    void writeVideo(byte[] data, int size, long presentationTimeUS);

    /**
     * Takes 16-bit PCM in the audio encoder's rate and channel count; data may be reused once this
     * returns.
     */
    void writeAudio(byte[] data, int size, long presentationTimeUS);

    /**
     * Ends the video track; false when it could not be finished (see getLastErrorMessage).
     */
    boolean endOfVideo();

    boolean endOfAudio();

    String getLastErrorMessage();

    void stop();

    void release();

    /**
     * Abandons the file: later writes and ends do nothing.
     */
    void cancel();
}
