/*
 * Records a filtered camera preview into a media file. The preview is drawn through an OpenGL
 * renderer, and sound is captured from the microphone. The caller sets sizes and a display, then
 * calls prepare(); the first drawn frame moves the recorder to PREPARED. startRecording() builds
 * an encoder, a video thread fed with one timestamp per drawn frame, and an audio thread that
 * reads PCM samples. Both threads share startTime as their time base. On stop or cancel each
 * thread posts its completion to the main-looper handler, and onComplete runs once both sides are
 * done, or once video is done when muted.
 */
package com.kakao.story.video;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodecInfo;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kakao.story.video.internal.codec.encoder.IEncoder;
import com.kakao.story.video.internal.codec.util.CodecBuilder;
import com.kakao.story.video.internal.surface.GLSurface;
import com.kakao.story.video.internal.surface.InputSurface;
import com.kakao.story.video.internal.surface.OutputSurface;
import com.kakao.story.video.internal.surface.TextureRender;
import com.kakao.story.video.internal.util.EGL14Wrapper;
import com.kakao.story.video.internal.util.MemoryPool;
import com.kakao.story.video.internal.util.SmartLog;
import com.kakao.story.video.view.GLTextureView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Public methods are meant for the main thread. Drawing happens in VideoRenderer, frame encoding
 * on VideoEncodingThread, and sample capture on AudioEncodingThread. The fields below are shared
 * among these threads without locks, apart from the renderer's exit flag.
 */
public class VideoRecorder {
    private static final String TAG = "VideoRecorder";

    // Encoding default parameters
    private static final int DEFAULT_VIDEO_BITRATE = 6 * 1000 * 1000;
    private static final int DEFAULT_VIDEO_FRAME_RATE = 30;
    private static final int DEFAULT_VIDEO_KEY_FRAME_INTERVAL = 1;
    private static final int DEFAULT_AUDIO_BITRATE = 128 * 1000;
    private static final int DEFAULT_AUDIO_SAMPLE_RATE = 44100;
    private static final int DEFAULT_AUDIO_CHANNEL_COUNT = 1;

    /**
     * These values are passed as the type argument of onError. The encoder failure comes from
     * startRecording, and the two audio codes come from AudioEncodingThread through sendError.
     */
    private static final int ERROR_AUDIO_INITIALIZE_FAILURE = 1;
    private static final int ERROR_AUDIO_READ_ERROR = 2;
    private static final int ERROR_ENCODER_INITIALIZE_FAILURE = 3;

    // Publicated for data listening
    public interface MovieRecorderExListener {
        /**
         * To notify this SurfaceTexture is available
         * @param recorder The VideoRecorder instance
         * @param surface Use it to display Gl filtered frames
         */
        void onSurfaceTexureAvailable(VideoRecorder recorder, SurfaceTexture surface);

        /**
         * To notify this SurfaceTexture is destroyed
         * @param recorder The VideoRecorder instance
         */
        void onSurfaceTexureDestroyed(VideoRecorder recorder);

        /**
         * To notify this recorder is completely prepared
         * Do The recording after this
         * @param recorder The VideoRecorder instance
         */
        void onPrepared(VideoRecorder recorder);

        /**
         * To notify the file is successfully made
         * @param recorder The VideoRecorder instance
         * @param outputFile Generated media file path
         * @param duration Media file duration in MICRO seconds
         */
        void onComplete(VideoRecorder recorder, String outputFile, long duration);

        /**
         * To notify the errors on video recording
         * @param recorder The VideoRecorder instance
         * @param type Error types
         * @param message Error message
         */
        void onError(VideoRecorder recorder, int type, String message);

        /**
         * To notify the recording progress
         * @param recorder The VideoRecorder instance
         * @param pts Indicates a recording progress as a length of PTS
         */
        void onProgress(VideoRecorder recorder, long pts);

        /**
         * To calculate the current FPS of the preview rendring
         * The fps value is usually very unstable
         * The details of the fps is to calculating the elapsed time of The onDrawFrame of the preview rederer
         * @param recorder The VideoRecorder instance
         * @param fps FPS measured (push count per second)
         */
        void onFPS(VideoRecorder recorder, int fps);
    }

    /**
     * Both methods are called directly on the audio thread, not through the main handler, so
     * implementations must not assume the main thread.
     */
    public interface AudioCallback {
        /**
         * Pass recorded audio samples to outside
         * @param recorder The VideoRecorder instance
         * @param pcm PCM 16bit audio samples
         * @param readCount valid sample counts in pcm array
         */
        void onAudioReceived(VideoRecorder recorder, short[] pcm, int readCount);

        /**
         * To notify audio processing is finished
         * @param recorder The VideoRecorder instance
         */
        void onAudioFinished(VideoRecorder recorder);
    }

    /**
     * It is bound to the main looper in the constructor. Completion bookkeeping and most listener
     * callbacks are posted through it, so they run on the main thread whatever thread produced
     * them.
     */
    private Handler handler; // Used to notify events

    // Parameter storages
    private GLSurface glSurfaceView; // This view can be GLSurfaceView or GLTextureView
    private int videoWidth;
    private int videoHeight;
    /**
     * The frame size is the size of the source preview frame; videoWidth and videoHeight are the
     * size of the encoded output.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * This is the even-aligned region of the frame that is kept. It stays null until rebuildRect
     * sees all four sizes non-zero.
     */
    private RectF cropRect;
    private int videoBitRate = DEFAULT_VIDEO_BITRATE;
    private int videoFrameRate = DEFAULT_VIDEO_FRAME_RATE;
    private int videoKeyFrameInterval = DEFAULT_VIDEO_KEY_FRAME_INTERVAL;
    /**
     * Degrees handed to the encoder at startRecording; portrait output adds a further 90.
     */
    private int videoRotation = 0;
    private IEncoder.BitrateMode bitrateMode = IEncoder.BitrateMode.BITRATE_MODE_VBR;
    private IEncoder.ComplexityLevel complexityLevel = IEncoder.ComplexityLevel.COMPLEXITY_LEVEL_DEFAULT;
    private int audioBitRate = DEFAULT_AUDIO_BITRATE;
    private int audioSampleRate = DEFAULT_AUDIO_SAMPLE_RATE;
    private int audioChannelCount = DEFAULT_AUDIO_CHANNEL_COUNT;
    private int audioSource = MediaRecorder.AudioSource.CAMCORDER;
    private boolean isMute = false;
    private AudioCallback audioCallback;
    private String outputFile;

    /**
     * The lifecycle runs INIT, then PREPARING after prepare(), then PREPARED after the first drawn
     * frame. It then goes to RECORDING or PAUSED, and to WAITING_COMPLETE or WAITING_CANCEL after
     * stop or cancel. onComplete returns it to PREPARED, and release() forces INIT.
     */
    private enum STATE {
        INIT,
        PREPARING,
        PREPARED,
        RECORDING,
        PAUSED,
        WAITING_COMPLETE,
        WAITING_CANCEL
    }

    /**
     * Captured on the renderer thread in onSurfaceCreated and cleared in destroyContext.
     * VideoEncodingThread builds its InputSurface with it so the preview texture can be drawn into
     * the encoder.
     */
    private Object glSharedContext; // Use this context to sharing textures with encoder
    private STATE state = STATE.INIT;
    /**
     * It starts true so the first onDrawFrame applies the crop. Size setters and context loss set
     * it again.
     */
    private boolean sizeChanged = true;
    /**
     * Set by the posted completion callbacks and reset in onComplete, so one recording's flags
     * never leak into the next.
     */
    private boolean videoComplete = false;
    private boolean audioComplete = false;

    private OutputSurface outputSurface; // GL thread texture
    private IEncoder encoder;
    private AudioEncodingThread audioThread;
    private VideoEncodingThread videoThread;
    private MovieRecorderExListener listener;
    private VideoRenderer renderer;

    /**
     * Microseconds from System.nanoTime()/1000, with -1 meaning no time base yet. The first
     * recorded video frame sets it. Audio samples are only written once it is set, so both streams
     * start from the same zero.
     */
    private long startTime = -1;
    /**
     * PTS of the newest recorded frame in microseconds, measured from startTime. It stays frozen
     * while paused, so resumeRecording can continue from it.
     */
    private long lastPTS = -1;
    /**
     * Wall-clock milliseconds of the last FPS report, where 0 means not yet started.
     */
    private long lastFpsTime;
    /**
     * Copied from lastPTS in stop() and reported by onComplete as the duration in microseconds; it
     * is -1 if no frame was recorded.
     */
    private long lastVideoDuration;
    private int fps;

    private int filterId = 0;
    private HashMap<String, String> filterExtras = null;
    /**
     * Consumed on the renderer thread in onDrawFrame, which applies filterId and filterExtras and
     * then clears it.
     */
    private boolean filterChanged = false;
    private FilterEngine filterEngine;

    private static final long PROGRESS_NOTI_PERIOD = 50000; // micro secs 50ms
    /**
     * The preview context made by the context factory. destroySurface uses it to bind the surface
     * before destroying it.
     */
    private EGLContext glContext;

    /**
     * Centers the largest rectangle with the destination's aspect ratio inside the source and
     * rounds every edge down to even. For example, a 1920x1080 frame into 720x720 yields scaled
     * 1080x1080 at x 420, giving (420,0,1500,1080). A 1080x1920 frame into 1280x720 yields height
     * (int)(1080*0.5625)=607 at y 656, which becomes height 606 and the rect (0,656,1080,1262).
     */
    private RectF calcCropRect(int srcWidth, int srcHeight, int destWidth, int destHeight) {
        float srcRatio = (float) srcWidth / srcHeight;
        float destRatio = (float) destWidth / destHeight;

        int scaledWidth, scaledHeight;
        // A source at least as wide as the target keeps full height and trims the sides; otherwise
        // it keeps full width and trims top and bottom.
        if (srcRatio >= destRatio) {
            scaledWidth = (int) (srcHeight * destRatio);
            scaledHeight = srcHeight;
        } else {
            scaledWidth = srcWidth;
            scaledHeight = (int) (srcWidth * ((float) destHeight / destWidth));
        }

        int startX = (srcWidth - scaledWidth) / 2;
        int startY = (srcHeight - scaledHeight) / 2;

        // To avoid odd number encoding
        startX = startX & ~1;
        startY = startY & ~1;
        scaledWidth = scaledWidth & ~1;
        scaledHeight = scaledHeight & ~1;
        // Width and height are evened separately from the start point, so the right and bottom
        // edges stay even as well.
        return new RectF(startX, startY, startX + scaledWidth, startY + scaledHeight);
    }

    /**
     * There is no recording guard here. The rotation only reaches the encoder at the next
     * startRecording, and rebuildRect does not read it.
     */
    public void setRotation(int degree) {
        this.videoRotation = degree;
        rebuildRect();
    }

    /**
     * Throws in any recording state, including the WAITING states. sizeChanged makes the next
     * drawn frame reapply the crop.
     */
    public void setVideoSize(int width, int height) {
        if (isRecording()) {
            throw new IllegalStateException("Video size cannot be changed on recording");
        }
        this.videoWidth = width;
        this.videoHeight = height;
        rebuildRect();
        sizeChanged = true;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    /**
     * Same guards and effects as setVideoSize, but for the source frame that the crop is cut from.
     */
    public void setFrameSize(int width, int height) {
        if (isRecording()) {
            throw new IllegalStateException("Frame size cannot be changed on recording");
        }
        frameWidth = width;
        frameHeight = height;
        rebuildRect();
        sizeChanged = true;
    }

    public void setBitrateMode(IEncoder.BitrateMode mode) {
        this.bitrateMode = mode;
    }

    public void setComplexityLevel(IEncoder.ComplexityLevel level) {
        this.complexityLevel = level;
    }

    public void setVideoBitRate(int bitrate) {
        this.videoBitRate = bitrate;
    }

    public void setVideoFrameRate(int fps) {
        this.videoFrameRate = fps;
    }

    public void setVideoKeyFrameInterval(int intervalInSecs) {
        this.videoKeyFrameInterval = intervalInSecs;
    }

    public void setAudioBitrate(int bitrate) {
        this.audioBitRate = bitrate;
    }

    public void setAudioSampleRate(int samplerate) {
        this.audioSampleRate = samplerate;
    }

    /**
     * Only mono and stereo map onto the AudioRecord channel masks chosen in AudioEncodingThread.
     */
    public void setAudioChannelCount(int count) {
        if (count == 1 || count == 2) {
            this.audioChannelCount = count;
        } else {
            throw new IllegalArgumentException("Support only 1 or 2 channel count");
        }
    }

    public void setAudioCallback(AudioCallback callback) {
        this.audioCallback = callback;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getAudioChannelCount() {
        return audioChannelCount;
    }

    /**
     * Mute decides whether an audio encoder and thread exist and whether completion waits for
     * audio, so it is fixed during a recording.
     */
    public void setMute(boolean mute) {
        if (isRecording()) {
            throw new IllegalStateException("Audio mute cannot be changed on recording");
        }
        this.isMute = mute;
    }

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    public void setMovieRecorderExListener(MovieRecorderExListener listener) {
        this.listener = listener;
    }

    public void setFilterEngine(FilterEngine filterEngine) {
        this.filterEngine = filterEngine;
    }

    /**
     * These setters have no recording guard; values only take effect when filterChanged is true at
     * a drawn frame.
     */
    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public void setFilterExtras(HashMap<String, String> filterExtras) {
        this.filterExtras = filterExtras;
    }

    public void setFilterChanged(boolean filterChangedFlag) {
        this.filterChanged = filterChangedFlag;
    }

    /**
     * During any recording state the call is silently ignored. Otherwise filterChanged hands the
     * new filter to the next onDrawFrame.
     */
    public void setVideoFilter(int filterId, HashMap<String, String> filterExtras) {
        if (isRecording()) {
            return;
        }
        this.filterId = filterId;
        this.filterExtras = filterExtras;
        filterChanged = true;
    }

    /**
     * Not implemented; has no effect
     * @param recordSpeed record speed multiple value
     */
    public void setSpeed(float recordSpeed) {
    }

    public VideoRecorder() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Recomputes the crop only when all four sizes are known, so the setters may be called in any
     * order.
     */
    private void rebuildRect() {
        if (frameWidth != 0 && frameHeight != 0 && videoWidth != 0 && videoHeight != 0) {
            cropRect = calcCropRect(frameWidth, frameHeight, videoWidth, videoHeight);
        }
    }

    /**
     * Cancels the video thread without a completion post. The audio thread still ends through
     * endOfStream and posts onAudioComplete.
     */
    private void cancelThread() {
        if (videoThread != null) {
            videoThread.cancelThread();
            videoThread = null;
        }

        if (audioThread != null) {
            audioThread.endOfStream();
            audioThread = null;
        }
    }

    /**
     * When muted no audio thread runs, so video alone completes the recording.
     */
    private void onVideoComplete() {
        videoComplete = true;
        if (isMute) {
            onComplete();
        } else if (audioComplete) {
            onComplete();
        }
    }

    /**
     * Whichever of the two posted completions arrives second triggers onComplete. Both run on the
     * main handler, so they never race.
     */
    private void onAudioComplete() {
        audioComplete = true;

        if (videoComplete) {
            onComplete();
        }
    }

    /**
     * The encoder is released first so the file is finished before it is deleted or reported. A
     * cancel, or a release() that reset the state to INIT, deletes the output; a normal stop
     * reports it with lastVideoDuration.
     */
    private void onComplete() {
        releaseEncoder();
        videoComplete = false;
        audioComplete = false;

        if (state == STATE.WAITING_CANCEL || state == STATE.INIT) {
            File f = new File(outputFile);
            if (f.exists()) {
                f.delete();
            }
        } else if (state == STATE.WAITING_COMPLETE) {
            if (listener != null) {
                listener.onComplete(VideoRecorder.this, outputFile, lastVideoDuration);
            }
        }

        // outputFile is cleared, so each recording needs setOutputFile again before
        // startRecording. INIT is kept after release() so the recorder stays unprepared.
        outputFile = null;
        if (state != STATE.INIT) {
            state = STATE.PREPARED;
        }
    }

    /**
     * encoder is nulled only if both stop and release succeed.
     */
    private void releaseEncoder() {
        if (encoder != null) {
            try {
                encoder.stop();
                encoder.release();
                encoder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The display must be set; prepare() throws without it.
     */
    private boolean checkParameterValidation() {
        return !(frameHeight == 0 || frameWidth == 0 || videoWidth == 0 || videoHeight == 0 ||
                glSurfaceView == null);
    }

    /**
     * Always returns the longer side as width. For example, a 720x1280 video encodes as 1280x720,
     * and startRecording adds 90 degrees of rotation for the portrait case.
     */
    private int getTargetWidth() {
        return (videoWidth < videoHeight) ? videoHeight : videoWidth;
    }

    private int getTargetHeight() {
        return (videoWidth < videoHeight) ? videoWidth : videoHeight;
    }

    /**
     * Installs EGL factories and the renderer on the display wrapper. RENDERMODE_WHEN_DIRTY means
     * frames are drawn only when requestRender is called from the output surface's frame-available
     * listener, so drawing follows incoming preview frames.
     */
    private void initGLSurfaceView() {
        if (glSurfaceView == null) {
            return;
        }
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setWindowSurfaceFactory(new GLSurface.WindowSurfaceFactory() {
            @Override
            public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
                    Object nativeWindow) {
                SmartLog.logI(TAG, "GLFilter Surface createWindowSurface.");
                EGLSurface result = null;
                try {
                    result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
                SmartLog.logI(TAG, "GLFilter Surface destroySurface.");
                // The surface is briefly made current with the saved preview context and then
                // unbound, so no context or surface is current when it is destroyed.
                if (glContext != null) {
                    egl.eglMakeCurrent(display, surface, surface, glContext);
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                            EGL10.EGL_NO_CONTEXT);
                }
                egl.eglDestroySurface(display, surface);
            }
        });
        glSurfaceView.setContextFactory(new GLSurface.ContextFactory() {
            @Override
            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
                SmartLog.logI(TAG, "GLFilter Surface createContext.");
                // The attribute list asks for an OpenGL ES 2 context, matching
                // setEGLContextClientVersion(2). The context is kept in glContext for
                // destroySurface.
                final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
                int[] attribute_list = new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
                EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                        attribute_list);
                glContext = context;
                return context;
            }

            @Override
            public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
                SmartLog.logI(TAG, "GLFilter Surface destroyContext.");
                egl.eglDestroyContext(display, context);
                glContext = null;
                if (outputSurface != null) {
                    outputSurface.release();
                    outputSurface = null;
                    sizeChanged = true;
                    // The listener hears about destruction on the main thread, and only when an
                    // output surface existed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSurfaceTexureDestroyed(VideoRecorder.this);
                            }
                        }
                    });
                }
                // Cleared so a later encoding thread cannot pick up a destroyed context.
                glSharedContext = null;
            }
        });
        renderer = new VideoRenderer();
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Only wraps the view; nothing is configured until prepare().
     */
    public void setDisplay(GLSurfaceView surfaceView) {
        glSurfaceView = new GLSurface(surfaceView);
    }

    public void setDisplay(GLTextureView textureView) {
        glSurfaceView = new GLSurface(textureView);
    }

    /**
     * Only moves to PREPARING. PREPARED and onPrepared come from the first onDrawFrame, so
     * startRecording throws until a frame has been drawn.
     */
    public void prepare() {
        if (!checkParameterValidation()) {
            throw new IllegalStateException(
                    "Set frame size, video size, glsurfaceview before calling prepare");
        }
        state = STATE.PREPARING;
        initGLSurfaceView();
    }

    /**
     * The renderer is disabled before stop() so it stops passing frames. Setting INIT makes the
     * pending onComplete delete the output instead of reporting it.
     */
    public void release() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        stop();
        state = STATE.INIT;
    }

    /**
     * To check the recorder is on recording mode
     * This gets true to paused/running state of an video recording
     */
    public boolean isRecording() {
        return state == STATE.PAUSED || state == STATE.RECORDING ||
                state == STATE.WAITING_COMPLETE || state == STATE.WAITING_CANCEL;
    }

    /**
     * To pause an recording
     */
    public void pauseRecording() {
        if (state ==STATE.RECORDING) {
            state = STATE.PAUSED;
        }
    }

    /**
     * To resume pased recording
     */
    public void resumeRecording() {
        if (state == STATE.PAUSED) {
            long currentTime = (System.nanoTime() / 1000L);
            // Shifts the time base so PTS continues from where it paused. For example, lastPTS
            // 2,000,000 and a resume at 10,000,000 give startTime 8,000,000. A frame at 10,033,000
            // then gets PTS 2,033,000 with no gap for the pause.
            startTime = currentTime - lastPTS;
            state = STATE.RECORDING;
        }
    }

    /**
     * To check the recorde is paused state
     */
    public boolean isPaused() {
        return state == STATE.PAUSED;
    }

    /**
     * Start the video recording :N Thread operation starts actually here
     * @return Useful info for recording is valid or not
     */
    public boolean startRecording() {
        // A previous recording is still finishing, so the call returns false instead of throwing.
        if (state == STATE.WAITING_COMPLETE || state == STATE.WAITING_CANCEL) {
            return false;
        }

        if (state != STATE.PREPARED) {
            throw new IllegalStateException("Call prepare() before calling startRecording()");
        }

        if (outputFile == null) {
            throw new IllegalStateException("Set output file path before starting");
        }

        // A frame timed after the previous stop may have set the time base again.
        startTime = -1;
        lastPTS = -1;

        // The encoder is created, configured and started before any thread starts, because
        // VideoEncodingThread.run reads its input surface and the audio thread writes to it.
        encoder = CodecBuilder.createEncoder();
        encoder.init(outputFile);
        encoder.setRealTimeEncoding(true);
        // The encoder always receives landscape dimensions, so portrait output is expressed as an
        // extra 90 degrees. For example, rotation 270 with a 720x1280 video becomes 0.
        if (videoWidth < videoHeight) {
            encoder.setRotation((videoRotation + 90) % 360);
        } else {
            encoder.setRotation(videoRotation);
        }

        try {
            encoder.createVideoEncoder(getTargetWidth(), getTargetHeight(), videoFrameRate,
                    videoBitRate, videoKeyFrameInterval,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
                    bitrateMode, complexityLevel);
        } catch (Exception e) {
            encoder.release();
            encoder = null;
            if (listener != null) {
                listener.onError(this, ERROR_ENCODER_INITIALIZE_FAILURE, e.getMessage());
            }
            e.printStackTrace();
            return false;
        }

        // Each encoder failure releases the encoder, calls onError directly on the calling thread
        // and returns false, leaving the state PREPARED.
        if (!isMute) {
            try {
                encoder.createAudioEncoder(audioSampleRate, audioBitRate, audioChannelCount);
            } catch (Exception e) {
                encoder.release();
                encoder = null;
                if (listener != null) {
                    listener.onError(this, ERROR_ENCODER_INITIALIZE_FAILURE, e.getMessage());
                }
                e.printStackTrace();
                return false;
            }
        }

        encoder.start();

        // The audio thread's constructor opens the microphone and does a test read. A failure is
        // caught here before the video thread exists, and the recorder stays PREPARED.
        if (!isMute) {
            audioThread = new AudioEncodingThread();
            if (audioThread.hasError()) {
                audioThread.releaseRecord();
                cancelThread();
                releaseEncoder();
                return false;
            }
        }

        // The video thread starts first. The audio thread's loop does nothing until the state
        // becomes RECORDING below.
        videoThread = new VideoEncodingThread();
        videoThread.start();

        if (!isMute) {
            audioThread.start();
        }

        // From here onDrawFrame computes PTS and feeds frames to the video thread.
        state = STATE.RECORDING;
        return true;
    }

    /**
     * Asks both threads to finish and keeps the last PTS as the duration. Resetting the time base
     * means the next recording starts from zero.
     */
    private void stop() {
        if (videoThread != null) {
            videoThread.endOfStream();
            videoThread = null;
        }

        if (audioThread != null) {
            audioThread.endOfStream();
            audioThread = null;
        }

        lastVideoDuration = lastPTS;
        startTime = -1;
        lastPTS = -1;
    }

    /**
     * Completion arrives later through the posted thread callbacks, while the state stays
     * WAITING_COMPLETE.
     */
    public void stopRecording() {
        if (state == STATE.RECORDING || state == STATE.PAUSED) {
            state = STATE.WAITING_COMPLETE;
            stop();
        }
    }

    public void cancelRecording() {
        if (state == STATE.RECORDING || state == STATE.PAUSED) {
            state = STATE.WAITING_CANCEL;

            // The encoder is cancelled before the threads end. The WAITING_CANCEL state makes
            // onComplete delete the file instead of reporting it.
            encoder.cancel();
            stop();
        }
    }

    /**
     * A looper thread that owns the encoder's input surface. It draws the shared preview texture
     * into it for each frame message, and ends on an end-of-stream or cancel message.
     */
    private class VideoEncodingThread extends Thread {
        public static final int MSG_FRAME_AVAILABLE = 1;
        public static final int MSG_END_OF_STREAM = 2;
        public static final int MSG_CANCEL_THREAD = 3;
        private InputSurface inputSurface;
        private TextureRender textureRender;
        private Handler vHandler;
        /**
         * PTS of the last progress report, where -1 forces a report on the first frame.
         */
        private long prevNotiPTS = -1;
        private final Object handlerLock = new Object();
        /**
         * Records an end-of-stream request made before run() has created vHandler.
         */
        private boolean endPending = false;

        public VideoEncodingThread() {
            super("VideoEncodingThread");
        }

        private void releaseAll() {
            if (textureRender != null) {
                textureRender.surfaceDestroyed();
            }

            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
        }

        public void run() {
            setPriority(Thread.MAX_PRIORITY);
            // The input surface shares glSharedContext, so the texture ID from outputSurface can
            // be drawn on this thread.
            inputSurface = new InputSurface(encoder.getInputSurface(), glSharedContext);
            inputSurface.makeCurrent();

            // Portrait video is drawn rotated by 90 degrees into the landscape-sized encoder
            // surface.
            int degree;
            int width, height;
            if (videoWidth < videoHeight) {
                degree = 90;
                width = videoHeight;
                height = videoWidth;
            } else {
                degree = 0;
                width = videoWidth;
                height = videoHeight;
            }

            textureRender = new TextureRender(width, height, outputSurface.getTextureID());
            textureRender.surfaceCreated();
            textureRender.remapTexture(degree,
                    outputSurface.getTextureMappingMatrix(new RectF(0, 0, frameWidth,
                            frameHeight), cropRect, false));

            // The handler is created after Looper.prepare() so it binds to this thread's looper.
            Looper.prepare();
            vHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_FRAME_AVAILABLE:
                            VideoFrame frame = (VideoFrame) msg.obj;
                            long t = System.currentTimeMillis() - frame.time;
                            SmartLog.i(TAG, "Message Time : " + t);

                            // Progress is sent at most once per 50 ms of PTS. For example, frames
                            // at 0, 30,000 and 51,000 us report 0 and 51,000.
                            if (prevNotiPTS == -1 || frame.presentationTimeUS - prevNotiPTS >=
                                    PROGRESS_NOTI_PERIOD) {
                                sendProgress(frame.presentationTimeUS);
                                prevNotiPTS = frame.presentationTimeUS;
                            }

                            if (inputSurface != null) {
                                textureRender.drawFrame(outputSurface.getSurfaceTexture(),
                                        frame.presentationTimeUS, false);
                                // EGL presentation time is in nanoseconds, so the microsecond PTS
                                // is multiplied by 1000.
                                inputSurface.setPresentationTime(frame.presentationTimeUS * 1000);
                                inputSurface.swapBuffers();
                                // No buffer is passed because the frame already reached the
                                // encoder through the input surface swap.
                                encoder.writeVideo(null, 0, frame.presentationTimeUS);
                            }
                            break;
                        // Closes the video track, frees the GL resources, posts completion to the
                        // main thread, then quits the loop, ending run().
                        case MSG_END_OF_STREAM:
                            encoder.endOfVideo();
                            releaseAll();

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onVideoComplete();
                                }
                            });
                            Looper.myLooper().quit();
                            break;
                        // Unlike end-of-stream, no completion is posted here.
                        case MSG_CANCEL_THREAD:
                            releaseAll();
                            Looper.myLooper().quit();
                            break;
                        default:
                            break;
                    }
                }
            };
            // Checked under the same lock endOfStream uses, so an end request made during setup is
            // sent once the handler exists.
            synchronized (handlerLock) {
                if (endPending) {
                    vHandler.sendMessage(vHandler.obtainMessage(MSG_END_OF_STREAM));
                }
            }
            Looper.loop();
        }

        /**
         * Frames arriving before the handler exists are dropped.
         */
        public void newFrameAvailable(long presentationTimeUS) {
            if (vHandler == null) {
                return;
            }

            // Any unprocessed frame message is replaced, so a slow encoder drops frames instead of
            // queueing them.
            vHandler.removeMessages(MSG_FRAME_AVAILABLE);

            Message msg = vHandler.obtainMessage(MSG_FRAME_AVAILABLE);
            VideoFrame frame = new VideoFrame(presentationTimeUS, 0, System.currentTimeMillis());
            msg.obj = frame;
            vHandler.sendMessage(msg);
        }

        /**
         * Either sends the end message or leaves endPending for run() to pick up.
         */
        public void endOfStream() {
            synchronized (handlerLock) {
                if (vHandler == null) {
                    endPending = true;
                    return;
                }
            }
            Message msg = vHandler.obtainMessage(MSG_END_OF_STREAM);
            vHandler.sendMessage(msg);
        }

        /**
         * This does nothing if the handler does not exist yet.
         */
        public void cancelThread() {
            if (vHandler == null) {
                return;
            }
            Message msg = vHandler.obtainMessage(MSG_CANCEL_THREAD);
            vHandler.sendMessage(msg);
        }
    }

    /**
     * Message payload for one frame. bufferIndex is always 0 here, and time is the enqueue time
     * used to log queue delay.
     */
    private class VideoFrame {
        public long presentationTimeUS;
        public int bufferIndex;
        public long time; // milli secs

        VideoFrame(long presentationTimeUS, int bufferIndex, long time) {
            this.presentationTimeUS = presentationTimeUS;
            this.bufferIndex = bufferIndex;
            this.time = time;
        }
    }

    /**
     * The constructor runs on the calling thread. It opens and starts the AudioRecord and checks
     * one read, setting hasError on failure. run() then reads PCM into buffer, writes it to the
     * encoder and callback, and finishes the audio track when exit is set or a read fails.
     */
    private class AudioEncodingThread extends Thread {
        private static final int FRAMES_PER_BUFFER = 24;
        private static final int SAMPLES_PER_FRAME = 1024;
        private short[] buffer;
        private AudioRecord audioRecord;
        private MemoryPool memoryPool;
        private boolean exit = false;
        private boolean hasError = false;

        public AudioEncodingThread() {
            super("AudioEncodingThread");
            setPriority(Thread.NORM_PRIORITY);
            memoryPool = new MemoryPool();

            int channelSet = AudioFormat.CHANNEL_IN_MONO;
            if (audioChannelCount != 1) {
                channelSet = AudioFormat.CHANNEL_IN_STEREO;
            }

            int minBufferSize = AudioRecord.getMinBufferSize(audioSampleRate, channelSet,
                    AudioFormat.ENCODING_PCM_16BIT);
            // The minimum is 24 frames of 1024 samples (24,576). If the platform minimum is
            // larger, it rounds up to whole 1024-sample frames and doubles. For example, a minimum
            // of 30,000 gives (29+1)*1024*2 = 61,440.
            int bufSize = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
            if (bufSize < minBufferSize) {
                bufSize = ((minBufferSize / SAMPLES_PER_FRAME) + 1) *
                        SAMPLES_PER_FRAME * 2;
            }

            // Each read takes at most 512 samples regardless of bufSize.
            buffer = new short[512];

            try {
                audioRecord = new AudioRecord(audioSource, audioSampleRate, channelSet,
                        AudioFormat.ENCODING_PCM_16BIT, bufSize);
                int error = audioRecord.getState();

                // Every failure path sets exit so run() would end at once, and hasError so
                // startRecording aborts.
                if (error != AudioRecord.STATE_INITIALIZED) {
                    exit = true;
                    hasError = true;
                    sendError(ERROR_AUDIO_INITIALIZE_FAILURE,
                            "AudioRecord state is not initialized");
                    return;
                }

                audioRecord.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
                exit = true;
                hasError = true;
                sendError(ERROR_AUDIO_INITIALIZE_FAILURE,
                        e.getLocalizedMessage());
                return;
            }

            // A single test read catches a microphone that opens but cannot be read.
            int ret = audioRecord.read(buffer, 0, buffer.length);
            if (ret == AudioRecord.ERROR_INVALID_OPERATION ||
                    ret == AudioRecord.ERROR_BAD_VALUE) {
                exit = true;
                hasError = true;
                sendError(ERROR_AUDIO_READ_ERROR,
                        "Invalid operation is occured on reading audio sample");
            }
        }

        public boolean hasError() {
            return hasError;
        }

        private void releaseRecord() {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                audioRecord.release();
                audioRecord = null;
            }
        }

        public void run() {
            while (!exit) {
                // While paused, or before RECORDING is set, no samples are read.
                if (state != STATE.RECORDING) {
                    continue;
                }

                int readCount = audioRecord.read(buffer, 0, buffer.length);

                if (readCount <= 0) {
                    // Return on audio recording errors
                    hasError = true;
                    sendError(ERROR_AUDIO_READ_ERROR,
                            "Invalid operation is occured on reading audio sample");
                    break;
                } else {
                    // Samples are copied into a pooled byte array in native order, two bytes per
                    // sample, and returned to the pool after the write.
                    byte[] soundBuffer = memoryPool.allocateBytes(2 * readCount);

                    ByteBuffer.wrap(soundBuffer).order(ByteOrder.nativeOrder())
                            .asShortBuffer().put(buffer, 0, readCount);

                    // Samples read before the first video frame sets startTime are dropped from
                    // the file, but still go to audioCallback.
                    if (startTime != -1) {
                        long currentTime = (System.nanoTime() / 1000L);
                        long pts = currentTime - startTime;
                        encoder.writeAudio(soundBuffer, 2 * readCount, pts);
                    }
                    memoryPool.release(soundBuffer);
                }

                // The callback receives the shared buffer, which the next read overwrites.
                if (audioCallback != null) {
                    audioCallback.onAudioReceived(VideoRecorder.this, buffer, readCount);
                }
            }

            // This tail runs on both normal exit and read errors, so the audio track is always
            // closed and completion always posted.
            if (audioCallback != null) {
                audioCallback.onAudioFinished(VideoRecorder.this);
            }

            encoder.endOfAudio();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onAudioComplete();
                }
            });

            releaseRecord();
        }

        /**
         * The flag is only polled by the loop, so the thread finishes after its current read.
         */
        public void endOfStream() {
            exit = true;
        }
    }

    /**
     * Draws the preview on the renderer thread. On each frame it applies pending crop and filter
     * changes, completes preparation, and while recording timestamps the frame and hands it to the
     * video thread.
     */
    private class VideoRenderer implements GLSurface.Renderer {
        private Object lock = new Object();
        private boolean exit = false;

        public VideoRenderer() {
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            SmartLog.logI(TAG, "GLSurfaceView onSurfaceCreated");
            // The output surface survives surface re-creation and is rebuilt only after
            // destroyContext cleared it.
            if (outputSurface == null) {
                outputSurface =
                        new OutputSurface(glSurfaceView.getWidth(), glSurfaceView.getHeight(), false,
                                false);
                outputSurface.setFilterEngine(filterEngine);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && outputSurface != null) {
                            listener.onSurfaceTexureAvailable(VideoRecorder.this,
                                    outputSurface.getSurfaceTexture());
                        }
                    }
                });
                // Captured here because the renderer's context is current during this callback.
                glSharedContext = EGL14Wrapper.getCurrentContext();
                outputSurface.setOnFrameAvailableListener(new OutputSurface.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(OutputSurface surface) {
                        glSurfaceView.requestRender();
                    }
                });
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            SmartLog.logI(TAG, "GLSurfaceView onSurfaceChanged");
            gl.glViewport(0, 0, width, height);

            if (outputSurface != null) {
                outputSurface.changeSize(width, height);
            }
        }

        @Override
        public void onSurfaceDestroyed(GL10 gl) {
        }

        /**
         * Taking the lock waits out any frame being drawn, and later frames are skipped.
         */
        public void release() {
            synchronized (lock) {
                exit = true;
            }
        }

        /**
         * Counts drawn frames and reports the count once more than a second has passed. The count
         * restarts at 1 because the reporting frame opens the next window.
         */
        private void calcFPS() {
            if (lastFpsTime == 0) {
                lastFpsTime = System.currentTimeMillis();
            }

            long current = System.currentTimeMillis();

            if (current - lastFpsTime > 1000) {
                final int fps = VideoRecorder.this.fps;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFPS(VideoRecorder.this, fps);
                        }
                    }
                });

                VideoRecorder.this.fps = 1;
                lastFpsTime = current;
            } else {
                VideoRecorder.this.fps++;
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (sizeChanged) {
                outputSurface.crop(0, new RectF(0, 0, (float) frameWidth, (float) frameHeight),
                        cropRect);
                sizeChanged = false;
            }

            // The first drawn frame completes prepare(); onPrepared is posted to the main thread.
            if (state == STATE.PREPARING) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPrepared(VideoRecorder.this);
                        }
                    }
                });
                state = STATE.PREPARED;
            }

            synchronized (lock) {
                if (!exit && outputSurface != null) {
                    try {
                        // Filter changes are applied here because the filter must be set on the
                        // renderer thread.
                        if (filterChanged) {
                            outputSurface.setFilter(filterId, filterExtras);
                            filterChanged = false;
                        }
                        outputSurface.awaitNewImage();
                        outputSurface.drawImage(lastPTS, false);

                        // Paused frames are still previewed, but get no new PTS and are not
                        // encoded.
                        if (state == STATE.RECORDING) {
                            calcPresentationTime();
                            videoThread.newFrameAvailable(lastPTS);
                        }
                        calcFPS();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The first recorded frame sets the time base. For example, startTime 5,000,000 and a frame at
     * 5,040,000 give lastPTS 40,000.
     */
    private void calcPresentationTime() {
        long currentTime = (System.nanoTime() / 1000L);
        if (startTime == -1) {
            startTime = currentTime;
        }
        lastPTS = currentTime - startTime;
    }

    /**
     * Runs cancelRecording before notifying, so the partial file is discarded. If the state is no
     * longer RECORDING or PAUSED by then, only onError happens.
     */
    private void sendError(final int type, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelRecording();
                if (listener != null) {
                    listener.onError(VideoRecorder.this, type, message);
                }
            }
        });
    }

    /**
     * Posted so onProgress runs on the main thread, not the encoding thread.
     */
    private void sendProgress(final long pts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(VideoRecorder.this, pts);
                }
            }
        });
    }
}
