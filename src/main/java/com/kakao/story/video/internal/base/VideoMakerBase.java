/*
 * Adds encoder settings to the clip lists, each starting from a constant default, so that an
 * encoding subclass can read them when startEncoding runs. Subclasses implement startEncoding and
 * stopEncoding and report back through the protected encoderListener. Video adds made through the
 * two T-typed overloads are skipped while the encoding flag is set. Every clip hook is empty, so
 * the base lists alone carry the clip order.
 */
package com.kakao.story.video.internal.base;

import com.kakao.story.video.ClipMetaInfo;
import com.kakao.story.video.EncoderInitiateException;
import com.kakao.story.video.InvalidMediaSourceException;
import com.kakao.story.video.internal.codec.encoder.IEncoder;
import com.kakao.story.video.internal.util.SmartLog;

import java.util.List;

public abstract class VideoMakerBase<T> extends ClipBase<T> {

    /**
     * Subclasses reach these callbacks through encoderListener. The sender argument lets one
     * listener serve several makers.
     */
    public interface ClipMovieMakerListener {
        void onProgress(VideoMakerBase sender, int percent);
        void onComplete(VideoMakerBase sender);
        void onError(VideoMakerBase sender, int errorCode, String message);
    }

    private static final String TAG = VideoMakerBase.class.getSimpleName();

    protected static final IEncoder.BitrateMode DEFAULT_BITRATE_MODE = IEncoder.BitrateMode.BITRATE_MODE_VBR;
    protected static final IEncoder.ComplexityLevel DEFAULT_COMPLEXITY_LEVEL = IEncoder.ComplexityLevel.COMPLEXITY_LEVEL_DEFAULT;
    protected static final int DEFAULT_TARGET_FRAME_RATE = 30;
    /**
     * 2000 * 1000 is 2,000,000, and the audio default below is 128 * 1000, which is 128,000.
     */
    protected static final int DEFAULT_TARGET_VIDEO_BIT_RATE = 2000 * 1000;
    protected static final int DEFAULT_TARGET_SAMPLE_RATE = 44100;
    protected static final int DEFAULT_TARGET_SAMPLE_RATE_LOW = 22050;
    protected static final int DEFAULT_TARGET_AUDIO_BIT_RATE = 128 * 1000;
    protected static final int DEFAULT_TARGET_CHANNEL_COUNT = 1;

    private String outputFile;

    private boolean encoding = false;

    /**
     * Null until setEncoderListener is called, so a subclass has to check it before reporting.
     */
    protected ClipMovieMakerListener encoderListener;

    private int targetFrameRate = DEFAULT_TARGET_FRAME_RATE;
    private int videoBitRate = DEFAULT_TARGET_VIDEO_BIT_RATE;
    private int videoKeyFrameInterval = 1;
    private int audioBitRate = DEFAULT_TARGET_AUDIO_BIT_RATE;
    private int audioSampleRate = 0; // 0 falls back to DEFAULT_TARGET_SAMPLE_RATE_LOW
    private int audioChannelCount = DEFAULT_TARGET_CHANNEL_COUNT;

    private IEncoder.BitrateMode bitrateMode = DEFAULT_BITRATE_MODE;
    private IEncoder.ComplexityLevel complexityLevel = DEFAULT_COMPLEXITY_LEVEL;

    /**
     * Both bounds start at -1 and change only when setTrim receives a start strictly before the
     * end.
     */
    private long startTimeUS = -1;
    private long endTimeUS = -1;

    /**
     * Separate from the speed field in the player base; the two classes do not share it.
     */
    private float speed = 1f;

    private String tmpDir;

    public VideoMakerBase(String outputFile) {
        super();
        this.outputFile = outputFile;
    }

    public VideoMakerBase(String outputFile, List<T> videoClips) {
        super(videoClips);
        this.outputFile = outputFile;
    }

    public VideoMakerBase(String outputFile, List<T> videoClips, List<T> audioClips) {
        super(videoClips, audioClips);
        this.outputFile = outputFile;
    }

    /**
     * While encoding is true this returns without adding and without calling the hook. Only these
     * two T-typed video overloads are gated; audio adds and the ClipMetaInfo overload go straight
     * to the base.
     */
    @Override
    public void addVideoClip(T videoClipUrl) throws InvalidMediaSourceException {
        if (encoding)
            return;
        super.addVideoClip(videoClipUrl);
    }

    @Override
    public void addVideoClip(T videoClipUrl, int index) throws InvalidMediaSourceException {
        if (encoding)
            return;
        super.addVideoClip(videoClipUrl, index);
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public int getAudioChannelCount() {
        return audioChannelCount;
    }

    public int getAudioSampleRate() {
        // If no rate was set, or the rate is zero, this returns the low default of 22050 rather
        // than 44100; to get 44100 it has to be set explicitly.
        return (audioSampleRate != 0) ? audioSampleRate : DEFAULT_TARGET_SAMPLE_RATE_LOW;
    }

    public IEncoder.BitrateMode getBitrateMode() {
        return bitrateMode;
    }

    public IEncoder.ComplexityLevel getComplexityLevel() {
        return complexityLevel;
    }

    public int getFrameRate() {
        return targetFrameRate;
    }

    public int getKeyFrameInterval() {
        return videoKeyFrameInterval;
    }

    public String getOutputFilename() {
        return outputFile;
    }

    public float getSpeed() {
        return speed;
    }

    public String getTmpDir() {
        return tmpDir;
    }

    public long getTrimEndTimeUS() {
        return endTimeUS;
    }

    public long getTrimStartTimeUS() {
        return startTimeUS;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public void setAudioBitRate(int bitrate) {
        audioBitRate = bitrate;
    }

    public void setAudioChannelCount(int audioChannelCount) {
        this.audioChannelCount = audioChannelCount;
    }

    /**
     * Passing 0 brings back the fallback in getAudioSampleRate.
     */
    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public void setBitrateMode(IEncoder.BitrateMode bitrateMode) {
        this.bitrateMode = bitrateMode;
    }

    public void setComplexityLevel(IEncoder.ComplexityLevel complexityLevel) {
        this.complexityLevel = complexityLevel;
    }

    public void setEncoderListener(ClipMovieMakerListener listener) {
        this.encoderListener = listener;
    }

    public void setFrameRate(int rate) {
        targetFrameRate = rate;
    }

    public void setKeyFrameInterval(int keyFrameInterval) {
        this.videoKeyFrameInterval = keyFrameInterval;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTmpDir(String dir) {
        this.tmpDir = dir;
    }

    /**
     * Only a strictly increasing pair is accepted. For example, (1000000, 500000) or (5, 5) is
     * logged, and both bounds keep their previous values, which are -1 until some pair is
     * accepted.
     */
    public void setTrim(long startTimeUS, long endTimeUS) {
        if (startTimeUS < endTimeUS) {
            this.startTimeUS = startTimeUS;
            this.endTimeUS = endTimeUS;
        } else {
            SmartLog.logE(TAG, "endTimeUS must be greater then startTimeUS");
        }
    }

    public void setVideoBitRate(int bitrate) {
        videoBitRate = bitrate;
    }

    public abstract void startEncoding() throws EncoderInitiateException;

    public abstract void stopEncoding();

    /**
     * The hooks are empty because the maker keeps no per-clip data of its own; the base lists
     * alone describe what gets encoded.
     */
    @Override
    protected void onAudioClipAdded(
            T audioClipUrl,
            int position) {}

    @Override
    protected void onAudioClipMoved(
            T audioClipUrl,
            int fromPosition,
            int toPosition) {

    }

    @Override
    protected void onAudioClipRemoved(
            T audioClipUrl,
            int position) {
    }

    @Override
    protected void onVideoClipAdded(
            T videoClipUrl,
            int position) {}

    @Override
    protected void onVideoClipAdded(ClipMetaInfo info, int position) {

    }

    @Override
    protected void onVideoClipMoved(
            T videoClipUrl,
            int fromPosition,
            int toPosition) {

    }

    @Override
    protected void onVideoClipRemoved(
            T videoClipUrl,
            int position) {
    }
}
