/*
 * Joins a list of clips, given as Uri or file path, into one output file. startEncoding builds a
 * single encoder, picks the encode size from the output rotation and starts a video thread. That
 * thread decodes each clip onto an output surface, crops and draws every frame into the encoder's
 * input surface, and starts an audio thread once the first video format is known. The audio thread
 * turns the audio clips, or the video clips' own audio, into 16-bit PCM at the encoder's rate and
 * layout. Each thread posts completion to the main looper, where checkComplete finalizes the
 * encoder once both have finished; stopEncoding halts both threads and deletes an unfinished
 * output.
 */
package com.kakao.story.video;

import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kakao.story.video.internal.base.VideoMakerBase;
import com.kakao.story.video.internal.codec.decoder.IDecoder;
import com.kakao.story.video.internal.codec.encoder.IEncoder;
import com.kakao.story.video.internal.codec.util.CodecBuilder;
import com.kakao.story.video.internal.resample.AudioMixer;
import com.kakao.story.video.internal.resample.Resampler;
import com.kakao.story.video.internal.surface.InputSurface;
import com.kakao.story.video.internal.surface.OutputSurface;
import com.kakao.story.video.internal.util.DebugUtils;
import com.kakao.story.video.internal.util.MemoryPool;
import com.kakao.story.video.internal.util.SmartLog;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.io.IOException;

/**
 * VideoMaker<T>는 본 라이브러리의 인코딩 및 트랜스코딩을 하는 클래스로 VideoMakerBase를 상속받습니다.<br>
 * <p/>
 * 본 클래스는 인코딩으로 영상트랙을 인코딩하는 스레드(VideoEncoderThread)와 오디오트랙을 인코딩하는 스레드(AudioEncoderThread)가 있습니다.
 */
public class VideoMaker<T> extends VideoMakerBase {
    private static final String TAG = VideoMaker.class.getSimpleName();

    /**
     * The encoder is shared by both threads. It is created in startEncoding and set to null by
     * checkComplete after it has been stopped and released.
     */
    private IEncoder encoder = null;
    private VideoEncoderThread videoThread;
    private AudioEncoderThread audioThread;
    /**
     * These two flags are set only by completion callbacks that run on the main looper, and
     * checkComplete waits for both of them.
     */
    private boolean videoEncodingComplete = false;
    private boolean audioEncodingComplete = false;
    /**
     * This flag makes a second startEncoding a no-op. Nothing in this class resets it, so an
     * instance encodes only once.
     */
    private boolean isStart = false;
    private long encodingStartTime;
    /**
     * Only the outer callbacks read this flag. Inside the thread classes, the name stopped
     * resolves to EncoderThread's own inherited field, not to this one.
     */
    private boolean stopped = false;
    /**
     * This becomes true only after the listener has been told of completion. stopEncoding reads it
     * to decide whether the output file is kept or deleted.
     */
    private boolean complete = false;

    /**
     * This is 90 for portrait output sizes and 0 otherwise. It goes to encoder.setRotation and to
     * the OutputSurface.
     */
    private int rotation = 0;

    /**
     * This value is captured once in startEncoding. Every clip whose sample rate differs from it
     * is resampled to it.
     */
    private int targetSampleRate;

    /**
     * The buffer is direct and has zero capacity. Because resampleBuffer starts out as this
     * buffer, the first 24-bit conversion always allocates a real buffer.
     */
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
    private ByteBuffer resampleBuffer = EMPTY_BUFFER;

    /**
     * This value is passed to the video decoder's init for each clip. Changing it mid-encode
     * affects only the clips that are opened afterwards.
     */
    private boolean swDec = false;

    /**
     * This runs on the main looper, because it is reached only through the posted completion
     * callbacks. It acts only when both tracks are done: it stops and releases the encoder, blocks
     * for 100 ms, notifies the listener and then marks the output complete.
     */
    private void checkComplete() {
        if (videoEncodingComplete && audioEncodingComplete) {
            SmartLog.logI(TAG, "Encoding Complete");
            encoder.stop();
            encoder.release();
            encoder = null;

            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }

            if (encoderListener != null) {
                encoderListener.onComplete(this);
            }

            complete = true;
        }
    }

    /**
     * VideoMaker를 생성합니다.
     *
     * @param outputFilename 최종 결과물의 위치
     */
    public VideoMaker(String outputFilename) {
        super(outputFilename);
    }

    public VideoMaker(String outputFilename, List clips){
        super(outputFilename, clips);
    }

    public VideoMaker(String outputFilename, List videoClips, List audioClips){
        super(outputFilename, videoClips, audioClips);
    }
    /**
     * This is reached from sendError's posted runnable, after stopEncoding has already run.
     */
    private void onError(final int errCode, final String message) {
        if (this.encoderListener != null) {
            this.encoderListener.onError(this, errCode, message);
        }
    }

    /**
     * This sums each clip's METADATA_KEY_DURATION in milliseconds and converts the total to
     * microseconds. For example, clips of 3000 ms and 4500 ms give 7,500,000 µs. If both trim
     * bounds are set, it returns the trimmed span instead. The value is not yet scaled by speed;
     * EncoderThread does that.
     */
    private long getVideoTotalDuration() {
        ArrayList<T> clips = (ArrayList<T>) getVideoClips();

        if (getTrimStartTimeUS() == -1 || getTrimEndTimeUS() == -1) {
            long result = 0;
            long duration = 0;

            for (T clip : clips) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // A Uri clip needs the application context, and any other clip is cast to a file
                // path String.
                if (clip instanceof Uri) {
                    mmr.setDataSource(AndroidContext.getContext(), (Uri) clip);
                } else {
                    mmr.setDataSource((String) clip);
                }

                try {
                    // Long.parseLong throws NumberFormatException when the duration metadata is
                    // missing (null). The finally block still releases the retriever in that case.
                    duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    try { mmr.release(); } catch (IOException ex) { ex.printStackTrace(); }
                }
                result += (duration * 1000); // milliseconds => microseconds
            }

            SmartLog.logI(TAG, "Total Video Duration : " + result);

            return result;
        } else {
            // trimming 된 상태라면..
            return getTrimEndTimeUS() - getTrimStartTimeUS();
        }
    }

    /**
     * 해당 영상의 사이즈를 설정합니다.
     *
     * @param width  영상의 폭을 결정합니다.
     * @param height 영상의 높이를 결정합니다.
     */
    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        // Portrait sizes set rotation to 90, and startEncoding then swaps width and height for the
        // encoder. Other sizes set rotation back to 0.
        if (getWidth() < getHeight()) {
            // For example, an output of 720x1280 gives rotation 90, and the encoder is then
            // created at 1280x720.
            this.rotation = 90;
        } else {
            this.rotation = 0;
        }
    }

    @Override
    public void setTrim(long startUS, long endUS) {
        // When more than one video clip is set, the trim is ignored with only a log message. The
        // clips must therefore be set before setTrim is called.
        if (getVideoClips().size() > 1) {
            // 클립이 여러 개면 편집 비활성화
            SmartLog.logE(TAG, "Trim is supported for one clip.");
            return;
        }

        super.setTrim(startUS, endUS);
    }

    /**
     * 인코딩을 시작합니다.
     *
     * @throws EncoderInitiateException
     */
    @Override
    public void startEncoding() throws EncoderInitiateException {
        // With no clips, or after a previous start, this returns without creating anything.
        if (getVideoClips().size() <= 0) return;

        if (isStart)
            return;

        // This timestamp is used only to log elapsed seconds when each track completes.
        encodingStartTime = System.currentTimeMillis();

        // 1. 체크 output파일이 없으면 return
        if (getOutputFilename() == null)
            return;

        // 2. 인코딩 생성에 필요한 컴포넌트 생성하기
        encoder = CodecBuilder.createEncoder();

        String outputFile = getOutputFilename();

        encoder.init(outputFile);
        encoder.setTmpDir(getTmpDir());

        this.targetSampleRate = getAudioSampleRate();

        // 3. 영상 트랙 초기화
        int videoEncodingWidth;
        int videoEncodingHeight;

        // rotation is only ever 0 or 90 as set by setOutputSize. A portrait output therefore makes
        // the encoder landscape, and the rotation is recorded separately through setRotation.
        if (rotation == 90 || rotation == 270) {
            videoEncodingWidth = getHeight();
            videoEncodingHeight = getWidth();
        } else {
            videoEncodingWidth = getWidth();
            videoEncodingHeight = getHeight();
        }

        // COLOR_FormatSurface makes the encoder take its frames from an input surface.
        // VideoEncoderThread wraps that surface in an InputSurface, which is why writeVideo is
        // called with a null buffer.
        encoder.createVideoEncoder(videoEncodingWidth, videoEncodingHeight, getFrameRate(), getVideoBitRate(), getKeyFrameInterval(),
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, getBitrateMode(), getComplexityLevel());

        encoder.setRotation(rotation);

        // 4. 오디오 트랙 초기화
        encoder.createAudioEncoder(this.targetSampleRate, getAudioBitRate(), getAudioChannelCount());

        // 5. 생성된 영상과 오디오 인코더 Start 시키기
        encoder.start();

        // Only the video thread is started here. It starts the audio thread itself once the first
        // video format or frame arrives. The total duration passed here is later divided by speed
        // and extended by the outro.
        videoThread = new VideoEncoderThread(getVideoClips(), getVideoTotalDuration());
        videoThread.start();

        isStart = true;
    }

    public void useSwH264Decoder(boolean useSw) {
        swDec = useSw;
    }

    /**
     * 인코딩을 중단합니다.
     * 인코딩이 완료되지 않은 출력물이 존재할 경우 파일은 삭제됩니다.
     */
    @Override
    public void stopEncoding() {
        // Stopping a thread only sets its flags. Each loop exits at its next check and then
        // releases its own decoder.
        if (videoThread != null) {
            videoThread.stopEncoding();
        }
        if(audioThread != null){
            audioThread.stopEncoding();
        }

        stopped = true;

        // The encoder is stopped, followed by a 500 ms pause on the calling thread, and then
        // released. The field is not set to null here.
        if (encoder != null) {
            encoder.stop();

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            encoder.release();
        }

        // complete is true only after checkComplete has run, so a stopped or failed encode leaves
        // no output file behind.
        if (getOutputFilename() != null && !complete) {
            File output = new File(getOutputFilename());
            try {
                if (output.exists()) {
                    output.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the video thread posts progress, so this value follows the video timeline.
     */
    private void onVideoProgress(final int progress) {
        if (stopped) {
            return;
        }

        if (encoderListener != null) {
            encoderListener.onProgress(this, progress);
        }
    }

    private void onVideoEncodingComplete() {
        if (stopped) {
            return;
        }

        videoEncodingComplete = true;

        SmartLog.logI(TAG, "Video encoding complete : " + ((System.currentTimeMillis() - encodingStartTime) / 1000));

        checkComplete();
    }

    private void onAudioEncodingComplete() {
        if (stopped) {
            return;
        }

        audioEncodingComplete = true;

        SmartLog.logI(TAG, "Audio encoding complete : " + ((System.currentTimeMillis() - encodingStartTime) / 1000));

        checkComplete();
    }
    /**
     * Decodes the audio track of each clip and converts it to the encoder's channel count and
     * sample rate. It then applies the fade-out and volume and writes the result with timestamps
     * that continue across clips. Clips without a usable audio track become silence. In bgm mode
     * the clips loop until the total duration is reached.
     */
    private class AudioEncoderThread<T> extends EncoderThread {
        /**
         * This is 25 ms in microseconds, matching the size of writeDummySound's buffer, which
         * holds one fortieth of a second.
         */
        private final static long DUMMY_SOUND_SAMPLE_DURATION = 25000L;
        private int clipSampleRate;
        private int clipPcmFormat;
        private int clipChannelCount;

        /**
         * These scratch arrays are reallocated only when the size they need changes, and are
         * reused otherwise.
         */
        private byte[] mixedAudioData;
        private byte[] decodedData;
        private byte[] audioOutputByte;
        /**
         * There is one resampler per stereo channel, and both are recreated for every clip in
         * nextClip.
         */
        private Resampler resampler;
        private Resampler resampler2;

        private boolean bgm = false;


        public AudioEncoderThread(List clips, long totalDuration) {
            super(clips, totalDuration);

            this.clips = new ArrayList<T>(clips);
        }

        /**
         * Treats the input as 16-bit little-endian PCM. It first matches the channel count (mono
         * is widened to stereo, and other counts are reduced to two channels and then mixed or
         * merged), then resamples if the rates differ, and finally scales the volume. buffer is
         * reassigned at each stage to the newest result.
         */
        private void encoding(byte[] buffer, long pts) {
            try {
                //write to encoder
                SmartLog.e(TAG, "Audio PTS : " + pts);
                // Mono to stereo doubles the size. For example, 2048 bytes of mono become 4096
                // bytes.
                if (clipChannelCount == 1) {
                    if (getAudioChannelCount() == 2) {
                        if (mixedAudioData == null || mixedAudioData.length != buffer.length * 2) {
                            mixedAudioData = new byte[buffer.length * 2];
                        }

                        AudioMixer.monoToStereo(buffer, mixedAudioData);
                        buffer = mixedAudioData;
                    }
                } else {
                    if (clipChannelCount != getAudioChannelCount()) {
                        // Each extracted channel gets buffer.length / clipChannelCount bytes. For
                        // example, a 6-channel buffer of 12288 bytes gives 2048 bytes each for
                        // left and right.
                        byte[] left = memoryPool.allocateBytes(buffer.length / clipChannelCount);
                        byte[] right = memoryPool.allocateBytes(buffer.length / clipChannelCount);

                        short[] temp = memoryPool.allocateShorts(buffer.length / (clipChannelCount * 2));
                        short[] temp2 = memoryPool.allocateShorts(buffer.length / (clipChannelCount * 2));

                        AudioMixer.extractStereoChannel(buffer, clipChannelCount, left, right);

                        ByteBuffer.wrap(left).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(temp);
                        ByteBuffer.wrap(right).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(temp2);

                        // For mono output, the two channels are mixed as shorts and written back
                        // as little-endian bytes, at mixed.length * 2 bytes.
                        if (getAudioChannelCount() == 1) {
                            short[] mixed = memoryPool.allocateShorts(temp.length);
                            AudioMixer.mixAudio(temp, temp2, mixed);

                            if (mixedAudioData == null || mixedAudioData.length != mixed.length * 2) {
                                mixedAudioData = new byte[mixed.length * 2];
                            }

                            ByteBuffer.wrap(mixedAudioData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(mixed, 0, mixed.length);
                            memoryPool.release(mixed);

                            buffer = mixedAudioData;
                        } else {
                            // For stereo output, left and right are interleaved into a buffer
                            // twice the length of one channel.
                            byte[] audioData = left;

                            if (mixedAudioData == null || mixedAudioData.length != audioData.length * 2) {
                                mixedAudioData = new byte[audioData.length * 2];
                            }

                            AudioMixer.mergeAudioChannel(mixedAudioData, left, right, audioData.length);

                            buffer = mixedAudioData;
                        }

                        // The pooled arrays go back to the per-thread pool once their contents
                        // have been copied into mixedAudioData.
                        memoryPool.release(left);
                        memoryPool.release(right);
                        memoryPool.release(temp);
                        memoryPool.release(temp2);
                    }
                }

                if (clipSampleRate != targetSampleRate) {
                    byte[] left;
                    byte[] right;

                    // For stereo, each channel is resampled separately with its own resampler, and
                    // the results are interleaved again. The output is therefore twice the length
                    // of one resampled channel.
                    if (getAudioChannelCount() == 2) {
                        left = memoryPool.allocateBytes(buffer.length / 2);
                        right = memoryPool.allocateBytes(buffer.length / 2);

                        AudioMixer.splitAudioChannel(buffer, left, right);

                        byte[] audioData1 = resampler.reSample(left, 16, clipSampleRate, targetSampleRate);
                        byte[] audioData2 = resampler2.reSample(right, 16, clipSampleRate, targetSampleRate);

                        if (audioOutputByte == null || audioOutputByte.length != audioData1.length * 2) {
                            audioOutputByte = new byte[audioData1.length * 2];
                        }

                        AudioMixer.mergeAudioChannel(audioOutputByte, audioData1, audioData2, audioData1.length);
                    } else {
                        // For mono, the buffer is copied into a pooled array and resampled as a
                        // single channel.
                        left = memoryPool.allocateBytes(buffer.length);
                        ByteBuffer.wrap(buffer).get(left);

                        byte[] audioData = resampler.reSample(left, 16, clipSampleRate, targetSampleRate);

                        if (audioOutputByte == null || audioOutputByte.length != audioData.length) {
                            audioOutputByte = new byte[audioData.length];
                        }

                        ByteBuffer.wrap(audioOutputByte).put(audioData);
                        right = null;
                    }

                    memoryPool.release(left);
                    memoryPool.release(right);

                    buffer = audioOutputByte;
                }

                float currentVolume = 1.0f;

                // During the last getAudioFadeOutDuration µs, the volume falls linearly. For
                // example, with a total of 10,000,000, a fade of 2,000,000 and a pts of 9,000,000,
                // the volume is 0.5. The configured volume then scales this.
                if (getAudioFadeOutDuration() != 0 && totalDuration - pts < getAudioFadeOutDuration()) {
                    currentVolume = (float) (totalDuration - pts) / getAudioFadeOutDuration();
                }

                currentVolume *= volume;

                AudioMixer.changeVolume(buffer, currentVolume);
                encoder.writeAudio(buffer, buffer.length, pts);

            } catch (Throwable t) {
                t.printStackTrace();
                if (!stopped) {
                    sendError(1000, t.getMessage());
                    stopEncoding();
                }
            }
        }

        /**
         * Moves to the next clip and releases the previous decoder. The audio track is opened only
         * when the clip is not muted and the speed is 1, or in bgm mode. In every other case, and
         * whenever init fails, the clip's length divided by speed is written as silence and the
         * caller goes on to the next clip.
         */
        private int nextClip() {
            currentClipIndex++;

            releaseDecoder();

            if (currentClipIndex > clips.size() - 1) return NEXT_CLIP_END;

            if (clips.size() == 0) return NEXT_CLIP_END;

            forceToNext = false;
            trimStart2 = -1;

            decoder = CodecBuilder.createDecoder(clips.get(currentClipIndex));

            // -5 marks a track that was never opened. Any nonzero result takes the silence path.
            int result = -5;

            if (!isMute()) {
                if (getSpeed() == 1.0f || bgm) {
                    // 2: 오디오 트랙 디코딩
                    result = decoder.init(clips.get(currentClipIndex), 2, false, null);
                }
            }

            SmartLog.i(TAG, "Current Clip : " + clips.get(currentClipIndex));

            if (result != 0) {
                releaseDecoder();
                // The silence follows the output timeline. For example, a 4,000,000 µs clip at
                // speed 2 gives 2,000,000 µs of silence.
                writeDummySound((long) (MediaInfoRetriever.getDurationUS(clips.get(currentClipIndex)) / getSpeed()));

                return NEXT_CLIP_AUDIO_TRACK_NOT_EXIST;
            } else {
                this.clipDuration = MediaInfoRetriever.getDurationUS(clips.get(currentClipIndex));

                decoderBufferInfo = new IDecoder.DecoderBufferInfo();

                // currentClipPTS tracks the largest decoded timestamp in this clip. At the end of
                // the clip it is added to lastClipPTS so the next clip starts after it.
                currentClipPTS = 0;
                setMediaFormat = false;

                // Every clip after the first begins 10,000 µs after the previous clip's end. This
                // keeps timestamps increasing across the join.
                if (lastClipPTS != 0)
                    lastClipPTS += 10000L;

                this.resampler = new Resampler();
                this.resampler2 = new Resampler();
            }

            return NEXT_CLIP_SUCCESS;
        }

        /**
         * Reads the decoder's reported rate, channel count and PCM format. It runs on a format
         * change (-2), or before the first sample if no change was reported.
         */
        private void setMediaFormat() {
            IDecoder.DecoderMediaFormat newFormat = decoder.getMediaFormat();
            this.clipSampleRate = newFormat.sampleRate;
            this.clipChannelCount = newFormat.channelCount;
            this.clipPcmFormat = newFormat.pcmFormat;
        }

        /**
         * Writes chunks of zeros, each 25 ms long, at lastClipPTS + index, stepping by 25,000 µs.
         * For example, a duration of 100,000 gives chunks at offsets 0, 25,000, 50,000 and 75,000.
         * Writing stops early at totalDuration, yet lastClipPTS always advances by the full
         * duration.
         */
        private void writeDummySound(long duration) {
            int dummyByteSize;
            if (getAudioChannelCount() == 2) {
                // The size follows the encoder's layout, not the clip's. At 48000 Hz stereo, 48000
                // * 4 / 40 = 4800 bytes, which is 1200 frames or 25 ms.
                dummyByteSize = targetSampleRate * 4 / 40;
            } else {
                dummyByteSize = targetSampleRate * 2 / 40;
            }

            byte[] dummyByte = new byte[dummyByteSize];

            Arrays.fill(dummyByte, (byte) 0);

            if (lastClipPTS != 0) lastClipPTS += 10000L;

            for (long index = 0; index < duration; index += DUMMY_SOUND_SAMPLE_DURATION) {
                if (lastClipPTS + index >= totalDuration)
                    break;

                encoder.writeAudio(dummyByte, dummyByteSize, lastClipPTS + index);
            }

            lastClipPTS += duration;
        }

        @Override
        public void run() {
            // With no clips, this posts completion at once and never touches the encoder.
            if (clips.size() == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAudioEncodingComplete();
                    }
                });

                return;
            }

            DebugUtils.timeFootprint(TAG, "Encoding Start");

            encodingStartTime = System.currentTimeMillis();

            // In bgm mode the trim values stay at -1, so background audio is never trimmed.
            if (!bgm) {
                trimStart = getTrimStartTimeUS();
                trimEnd = getTrimEndTimeUS();
            }

            if (trimEnd == -1 || trimStart == -1) {
                trimStart = -1;
                trimEnd = -1;
            } else {
                // A trim replaces the constructor's total with the trimmed span divided by speed,
                // so outro time is not added in that case.
                totalDuration = (long) ((trimEnd - trimStart) / getSpeed());
            }

            boolean endOfInputStream = false;

            // The return value is not checked here. When the first clip has no audio, decoder is
            // null, and the loop then treats it as end of stream.
            int nextClipReturnValue = nextClip();

            while (exit == false) {
                if (!endOfInputStream) {
                    // eof starts at -1, so a null decoder or a failed read leads straight into the
                    // clip switch below.
                    int eof = -1;

                    if (decoder != null) {
                        try {
                            // Only the first read of a trimmed clip passes trimStart, with mode 0.
                            // Every later read passes -1 with mode 2.
                            if (!readFirst && trimStart > 0) {
                                eof = decoder.read(decoderBufferInfo, trimStart, 0);
                                readFirst = true;
                            } else {
                                eof = decoder.read(decoderBufferInfo, -1, 2);
                            }
                        } catch (Exception e) {
                            sendError(1000, e.getMessage());
                        }

                        // -1 ends this clip's stream, -2 reports a new format, and any other value
                        // means a sample is ready.
                        if (eof == -1) {
                            //this audio codec EOF
                            endOfInputStream = true;
                        } else if (eof == -2){
                            setMediaFormat();
                            setMediaFormat = true;
                        }else {
                            // Samples before the trim start are dropped. The continue statement
                            // goes straight to the next read.
                            if (trimStart != -1 && decoderBufferInfo.presentationTimeUS < trimStart)
                                continue;

                            // trimStart2 is the raw timestamp of the first sample kept, so each
                            // clip's output starts at lastClipPTS. For example, if the first kept
                            // sample is at 2,010,000, a later sample at 2,510,000 is written at
                            // lastClipPTS + 500,000.
                            if (trimStart != -1) {
                                trimStart2 = decoderBufferInfo.presentationTimeUS;
                            } else if (trimStart2 == -1) {
                                trimStart2 = decoderBufferInfo.presentationTimeUS;
                            }

                            // Clearing trimStart here means the trim filter and the trimmed first
                            // read apply only to the first clip.
                            trimStart = -1;

                            ByteBuffer buffer = decoder.getOutputBuffer();

                            // Audio timestamps are not divided by speed, because audio is decoded
                            // only at speed 1 or in bgm mode.
                            long pts = lastClipPTS + decoderBufferInfo.presentationTimeUS - trimStart2;

                            // A sample past totalDuration is not written. It ends encoding at the
                            // next clip switch.
                            if (lastClipPTS + decoderBufferInfo.presentationTimeUS - trimStart2 > totalDuration) {
                                encodingComplete = true;
                            } else {
                                int currentProgress = (int) (((float) pts / totalDuration) * 100);
                                if (progress != currentProgress) {
                                    progress = currentProgress;

                                }

                                if (decoderBufferInfo.size > 0) {
                                    if (!setMediaFormat) {
                                        setMediaFormat();
                                        setMediaFormat = true;
                                    }

                                    if (currentClipPTS < decoderBufferInfo.presentationTimeUS) {
                                        currentClipPTS = decoderBufferInfo.presentationTimeUS;
                                    }

                                    // Timestamps never go backwards. For example, with prevPTS at
                                    // 1,000,000 and a new value of 990,000, the sample is written
                                    // at 1,000,000.
                                    if (prevPTS != -1 && prevPTS > pts) {
                                        pts = prevPTS;
                                    }

                                    // Here the buffer is handled as packed 3-byte samples. The
                                    // least significant byte of each is dropped to give 16-bit
                                    // data, so 12 bytes (four samples) become 8 bytes.
                                    if (clipPcmFormat == Integer.MIN_VALUE) {
                                        int start = buffer.position();
                                        int end = buffer.limit();

                                        int sizeAfterConvertShort = (end - start) / 3 * 2;

                                        if(decodedData == null || decodedData.length != decoderBufferInfo.size){
                                            decodedData = new byte[sizeAfterConvertShort];
                                        }

                                        // resampleBuffer only grows; otherwise it is cleared and
                                        // reused.
                                        if (resampleBuffer.capacity() < sizeAfterConvertShort) {
                                            resampleBuffer = ByteBuffer.allocateDirect(sizeAfterConvertShort).order(ByteOrder.nativeOrder());
                                        } else {
                                            ((Buffer) resampleBuffer).clear();
                                        }

                                        while (start < end) {
                                            resampleBuffer.put(buffer.get(start + 1)); // Remove the least-significant byte.
                                            resampleBuffer.put(buffer.get(start + 2));

                                            start += 3; // Skip a total of 3 bytes.
                                        }

                                        ((Buffer) resampleBuffer).flip();
                                        ((Buffer) resampleBuffer).position(0);

                                        resampleBuffer.get(decodedData, 0, sizeAfterConvertShort);
                                    } else {
                                        // copy decoded data
                                        if(decodedData == null || decodedData.length != decoderBufferInfo.size) {
                                            decodedData = new byte[decoderBufferInfo.size];
                                        }

                                        ((Buffer) buffer).position(decoderBufferInfo.offset);

                                        buffer.get(decodedData, 0, decoderBufferInfo.size);
                                    }

                                    encoding(decodedData, pts);
                                    prevPTS = pts;
                                }
                            }
                        }
                    }

                    // The switch happens on a forced move, on completion, or at end of stream.
                    if (forceToNext || encodingComplete || (!exit && eof == -1)) {
                        // Encoding finishes at the last clip (outside bgm mode) or once
                        // totalDuration has been passed. The outro length is then written as
                        // silence, so the audio covers the outro frames.
                        if ((currentClipIndex >= clips.size() - 1 && !bgm) || encodingComplete) {
                            SmartLog.i(TAG, "Play Time : " + (lastClipPTS + currentClipPTS));

                            lastClipPTS += currentClipPTS;

                            if (getOutroGenerator() != null && !bgm) {
                                writeDummySound(getOutroGenerator().getDuration());
                            }

                            sendCompleteMessage = true;
                            exit = true;
                        } else {
                            SmartLog.i(TAG, "Current Play Time " + currentClipPTS);

                            lastClipPTS += currentClipPTS;

                            // In bgm mode the index wraps to -1 so nextClip reopens clip 0. The
                            // background audio therefore loops until a sample passes
                            // totalDuration.
                            if(bgm && currentClipIndex == clips.size()-1){
                                currentClipIndex = -1;
                            }

                            // Clips without audio have already had silence written by nextClip, so
                            // the loop keeps trying clips until one opens or the list runs out.
                            while (true) {
                                nextClipReturnValue = nextClip();

                                if (nextClipReturnValue == NEXT_CLIP_SUCCESS) {
                                    endOfInputStream = false;
                                    break;
                                } else if (nextClipReturnValue == NEXT_CLIP_END) {
                                    if (getOutroGenerator() != null && !bgm) {
                                        writeDummySound(getOutroGenerator().getDuration());
                                    }

                                    encodingComplete = true;
                                    sendCompleteMessage = true;
                                    exit = true;
                                    endOfInputStream = false;

                                    break;
                                }
                                // 오디오 트랙이 없는 클립은 건너뛰고 다음 클립 시도
                            }
                        }
                    }
                }
            }

            releaseDecoder();

            // Only a normal finish sets sendCompleteMessage, so a thread ended by stopEncoding
            // reports nothing.
            if (sendCompleteMessage) {
                sendCompleteMessage();
            }
        }

        @Override
        protected void sendCompleteMessage() {
            if (stopped) {
                return;
            }

            boolean endedSuccess = false;

            try {
                endedSuccess = encoder.endOfAudio();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (stopped) {
                return;
            }

            if (!endedSuccess) {
                sendError(1100, encoder.getLastErrorMessage());
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAudioEncodingComplete();
                    }
                }, 100);
            }
        }

        /**
         * This has to be called before start, because run reads bgm at once to decide on trimming.
         */
        public void setBgmMode(boolean bgmMode){
            this.bgm = bgmMode;
        }
    }
    /**
     * Decodes each clip's video onto the OutputSurface's surface and draws each frame, cropped,
     * rotated and filtered, into the encoder's InputSurface. Timestamps are divided by speed. It
     * appends the outro frames at the end and starts the audio thread once the first format or
     * frame is known.
     */
    private class VideoEncoderThread<T> extends EncoderThread {
        /**
         * These are recomputed for every clip in setMediaFormat from the clip size, its rotation
         * metadata and the output size.
         */
        private int clipRotation;
        private int clipCropWidth;
        private int clipCropHeight;
        private int clipWidth;
        private int clipHeight;
        private int clipCropX;
        private int clipCropY;

        private InputSurface inputSurface;
        private OutputSurface outputSurface;

        /**
         * This ensures the audio thread is started only once, whichever comes first: a format
         * change or a frame.
         */
        private boolean audioEncoderInitialized = false;


        public VideoEncoderThread(List clips, long totalDuration) {
            super(clips, totalDuration);
        }

        /**
         * With no separate audio clips, the audio comes from the video clips and follows their
         * trim. Otherwise the audio clips run in bgm mode. Both use the video's total duration, so
         * the two tracks end together. It returns true.
         */
        private boolean initAudioEncoderThread() {
            if (getAudioClips().size() == 0) {
                audioThread = new AudioEncoderThread(getVideoClips(), getVideoTotalDuration());
            } else {
                audioThread = new AudioEncoderThread(getAudioClips(), getVideoTotalDuration());
                audioThread.setBgmMode(true);
            }

            audioThread.start();

            audioEncoderInitialized = true;

            return true;
        }

        /**
         * Unless drawing the outro, it waits for the decoder's frame on the OutputSurface. It then
         * draws that frame, stamps the EGL surface, and swaps buffers to hand the frame to the
         * encoder. The outro frames come from the frame generator, so no decoded image is awaited
         * for them.
         */
        private void encoding(long pts, long presentationTimeUS, boolean isOutro) {
            try {
                if (!isOutro) {
                    try {
                        DebugUtils.timeFootprint(TAG, "Wait new image1");
                        outputSurface.awaitNewImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                outputSurface.drawImage(presentationTimeUS, true);
                DebugUtils.timeFootprint(TAG, "Draw Image");

                // pts is in microseconds, and the EGL presentation time takes nanoseconds. For
                // example, 1,500,000 µs becomes 1,500,000,000 ns.
                inputSurface.setPresentationTime(pts * 1000L);
                inputSurface.swapBuffers();

                encoder.writeVideo(null, 0, pts);
                DebugUtils.timeFootprint(TAG, "Write Video");
            } catch (Throwable t) {
                t.printStackTrace();
                if (!stopped) {
                    sendError(1001, t.getMessage());
                    stopEncoding();
                }
            }
        }

        /**
         * The video track is opened with the OutputSurface's surface as the decoder output, so the
         * OutputSurface must exist before the first call. A clip whose video fails to open is
         * skipped, except the first, which run treats as fatal.
         */
        private int nextClip() {
            currentClipIndex++;

            releaseDecoder();

            if (currentClipIndex > clips.size() - 1) return NEXT_CLIP_END;

            if (clips.size() == 0) return NEXT_CLIP_END;

            forceToNext = false;
            trimStart2 = -1;

            decoder = CodecBuilder.createDecoder(clips.get(currentClipIndex));
            // 1: 영상 트랙 디코딩
            int result = decoder.init(clips.get(currentClipIndex), 1, swDec, outputSurface.getSurface());

            SmartLog.i(TAG, "Current Clip : " + clips.get(currentClipIndex));

            if (result != 0) {
                releaseDecoder();
                return NEXT_CLIP_VIDEO_TRACK_NOT_EXIST;
            } else {
                // The clip's rotation metadata is read here and later used for cropping in
                // setMediaFormat.
                MediaInfo info = MediaInfoRetriever.getVideoBasicInfo(clips.get(currentClipIndex));

                this.clipDuration = info.durationUS;
                this.clipRotation = info.rotation;

                decoderBufferInfo = new IDecoder.DecoderBufferInfo();

                currentClipPTS = 0;
                setMediaFormat = false;

                if (lastClipPTS != 0)
                    lastClipPTS += 10000L;
            }

            return NEXT_CLIP_SUCCESS;
        }

        /**
         * Converts pts to a percentage of totalDuration and posts only when it changes. For
         * example, 2,500,000 of 10,000,000 gives 25. The posted runnable reads progress when it
         * runs, not when it was posted.
         */
        private void sendProgress(long pts) {
            int currentProgress = (int) (((float) pts / totalDuration) * 100);
            if (progress != currentProgress) {
                progress = currentProgress;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getVideoMaker().onVideoProgress(progress);
                    }
                });
            }
        }

        /**
         * Unless a crop rect is set, crops a centered region of the clip that matches the output's
         * aspect ratio. For example, a 1920x1080 clip at rotation 0 with a 720x1280 output gives a
         * width of 1080 * 0.5625 = 607 and a height of 1080, starting at x = (1920 - 607) / 2 =
         * 656.
         */
        private void setMediaFormat() {
            IDecoder.DecoderMediaFormat format = decoder.getMediaFormat();
            clipWidth = format.width;
            clipHeight = format.height;
            // Only the aspect and offset calculations use the adjusted height; clipHeight keeps
            // the decoded value for the source rectangle.
            int height = clipHeight;

            // 1088 높이는 1080으로 보고 크롭 영역을 계산
            if (height == 1088) {
                height = 1080;
            }

            if (getCropRect() == null) {
                int settingWidth = getWidth();
                int settingHeight = getHeight();

                // For a rotated clip the ratios are compared with width and height exchanged,
                // because the output is upright after rotation.
                if (clipRotation == 90 || clipRotation == 270) {
                    if ((float) height / clipWidth >= (float) settingWidth / settingHeight) {
                        clipCropWidth = clipWidth;
                        clipCropHeight = (int)(clipCropWidth * ((float)settingWidth / settingHeight));
                    } else {
                        clipCropWidth = (int)(height * ((float)settingHeight / settingWidth));
                        clipCropHeight = height;
                    }
                } else {
                    if ((float) clipWidth / height >= (float) settingWidth / settingHeight) {
                        clipCropWidth = (int)(height * ((float)settingWidth / settingHeight));
                        clipCropHeight = height;
                    } else {
                        clipCropWidth = clipWidth;
                        clipCropHeight = (int)(clipCropWidth * ((float)settingHeight / settingWidth));
                    }
                }

                clipCropX = (clipWidth - clipCropWidth) / 2;
                clipCropY = (height - clipCropHeight) / 2;
            } else {
                // The rect's right and bottom edges are treated as inclusive. For example, left
                // 100 and right 739 give a width of 640. The size is clamped to the clip, but the
                // origin is not.
                Rect cropRect = getCropRect();

                clipCropX = cropRect.left;
                clipCropY = cropRect.top;

                clipCropWidth = cropRect.right - clipCropX + 1;
                clipCropHeight = cropRect.bottom - clipCropY + 1;

                if (clipCropWidth > clipWidth) {
                    clipCropWidth = clipWidth;
                }

                if (clipCropHeight > clipHeight) {
                    clipCropHeight = clipHeight;
                }
            }

            // The surface receives the crop before the rounding below, so the rounding changes
            // only the stored fields and the log.
            if (outputSurface != null) {
                outputSurface.crop(this.clipRotation, new RectF(0, 0, clipWidth, clipHeight), new RectF(clipCropX, clipCropY,
                        clipCropX + clipCropWidth, clipCropY + clipCropHeight));
            }

            // Masking off the lowest bit rounds each value down to an even number; for example,
            // 607 becomes 606.
            clipCropX = clipCropX & 0xFFFFFFFE;
            clipCropY = clipCropY & 0xFFFFFFFE;
            clipCropWidth = clipCropWidth & 0xFFFFFFFE;
            clipCropHeight = clipCropHeight & 0xFFFFFFFE;
            SmartLog.i(TAG, String.format("Video Clip Info - size(%dx%d), crop_position(%d, %d), crop_size(%dx%d)", clipWidth, clipHeight, clipCropX, clipCropY, clipCropWidth, clipCropHeight));
        }

        /**
         * Draws the outro in real time. Each frame's time is the wall-clock time elapsed since the
         * outro began, and frames repeat until that passes the generator's duration. The number of
         * frames therefore depends on how fast each draw and 10 ms sleep complete. The timestamps
         * continue from lastClipPTS.
         */
        private void encodingOutro() {
            if (getOutroGenerator() == null) {
                return;
            }

            outputSurface.setFrameGenerator(getOutroGenerator());

            long startUS = System.nanoTime() / 1000;
            long duration = getOutroGenerator().getDuration();
            long currentUS = 0;
            long pts = 0;
            long presentationTimeUS = 0;

            long sleepTime = 10;
            while (currentUS < duration) {
                presentationTimeUS = (System.nanoTime() / 1000) - startUS;
                currentUS = presentationTimeUS;
                currentClipPTS = presentationTimeUS;

                pts = lastClipPTS + presentationTimeUS + sleepTime;
                encoding(pts, presentationTimeUS, true);

                sendProgress(pts);

                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void run() {
            // With no clips, this posts completion at once and never starts the audio thread.
            if (clips.size() == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onVideoEncodingComplete();
                    }
                });

                return;
            }

            // The encoder's input surface is made current on this thread, so all the drawing in
            // encoding() must happen here.
            inputSurface = new InputSurface(encoder.getInputSurface());
            inputSurface.makeCurrent();

            outputSurface = new OutputSurface(getWidth(), getHeight(), rotation, false, true);
            outputSurface.setFilterEngine(getFilterEngine());
            outputSurface.setFilter(getVideoFilterID(), getVideoFilterExtras());
            encodingStartTime = System.currentTimeMillis();

            trimStart = getTrimStartTimeUS();
            trimEnd = getTrimEndTimeUS();

            if (trimEnd == -1 || trimStart == -1) {
                trimStart = -1;
                trimEnd = -1;
            } else {
                totalDuration = (long) ((trimEnd - trimStart) / getSpeed());
            }

            boolean endOfInputStream = false;

            int nextClipReturnValue = nextClip();

            // If the first clip has no usable video, error 1001 is posted with an empty message
            // and the loop never runs.
            if (nextClipReturnValue != NEXT_CLIP_SUCCESS) {
                sendError(1001, "");
                exit = true;
            }

            while (!exit) {
                if (!endOfInputStream) {
                    int eof = -1;

                    if (decoder != null) {
                        try {
                            DebugUtils.timeFootprint(TAG, "Before Read Video");
                            // Only the first read of a trimmed clip passes trimStart, with mode 0.
                            // Later reads pass -1 with mode 2.
                            if (!readFirst && trimStart > 0) {
                                decoder.read(decoderBufferInfo, trimStart, 0);
                                eof = decoder.read(decoderBufferInfo, trimStart, 0);
                                readFirst = true;
                            } else {
                                eof = decoder.read(decoderBufferInfo, -1, 2);
                            }
                            DebugUtils.timeFootprint(TAG, "After Read Video");
                        } catch (Exception e) {
                            // A read error is posted, but eof stays -1, so this clip is then
                            // treated as ended.
                            sendError(1001, e.getMessage());
                        }

                        if (eof == -1) {
                            //this video codec EOF
                            endOfInputStream = true;
                        } else if (eof == -2) {
                            // A format change recomputes the crop for this clip and starts the
                            // audio thread if it has not started yet.
                            setMediaFormat();
                            setMediaFormat = true;

                            if (!audioEncoderInitialized) {

                                if(!initAudioEncoderThread()){
                                    break;
                                }

                            }
                        } else {

                            // Frames before the trim start are skipped. trimStart2 is kept in
                            // output time. For example, at speed 2 with the first kept frame at
                            // 4,000,000, trimStart2 is 2,000,000, and a frame at 5,000,000 is
                            // written at lastClipPTS + 500,000.
                            if (((trimStart == -1) || (decoderBufferInfo.presentationTimeUS >= trimStart))) {
                                if (trimStart != -1) {
                                    trimStart2 = (long) ((decoderBufferInfo.presentationTimeUS / getSpeed()));
                                } else if (trimStart2 == -1) {
                                    trimStart2 = (long) ((decoderBufferInfo.presentationTimeUS / getSpeed()));
                                }

                                // Clearing trimStart means the trim applies only to the first
                                // clip.
                                trimStart = -1;

                                decoder.getOutputBuffer();
                                long pts = lastClipPTS + (long) (decoderBufferInfo.presentationTimeUS / getSpeed()) - trimStart2;
                                SmartLog.i(TAG, "Video PTS : " + pts + ", Total : " + totalDuration + ", Clip PTS : " + decoderBufferInfo.presentationTimeUS);
                                // A frame past totalDuration is not drawn. It ends the clips at
                                // the next switch.
                                if (pts > totalDuration) {
                                    encodingComplete = true;
                                } else {
                                    // A frame with raw timestamp 0 is used only while
                                    // currentClipPTS is still 0. After that, only frames with
                                    // positive timestamps are drawn.
                                    if ((currentClipPTS == 0) || (decoderBufferInfo.presentationTimeUS > 0)) {
                                        sendProgress(pts);

                                        if (!setMediaFormat) {
                                            setMediaFormat();
                                            setMediaFormat = true;
                                        }

                                        if (!audioEncoderInitialized) {

                                            if (!initAudioEncoderThread()) {
                                                break;
                                            }
                                        }

                                        if (currentClipPTS < (long) (decoderBufferInfo.presentationTimeUS / getSpeed())) {
                                            currentClipPTS = (long) (decoderBufferInfo.presentationTimeUS / getSpeed());
                                        }

                                        // Timestamps are clamped so they never decrease, as in the
                                        // audio thread.
                                        if (prevPTS != -1 && prevPTS > pts) {
                                            pts = prevPTS;
                                        }

                                        // Rendering the buffer to the decoder's surface is what
                                        // makes awaitNewImage in encoding() return, so this call
                                        // has to come first.
                                        decoder.releaseOutputBuffer(true);
                                        encoding(pts, pts, false);
                                        prevPTS = pts;
                                    }
                                }
                            }
                        }
                    }

                    if (forceToNext || encodingComplete || (!exit && eof == -1)) {
                        // A middle clip moves on to the next clip that has a video track.
                        // Otherwise, at the last clip or after passing totalDuration, the outro
                        // frames are appended and the thread finishes.
                        if (currentClipIndex < clips.size() - 1 && !encodingComplete) {
                            SmartLog.i(TAG, "Current Play Time " + currentClipPTS);

                            lastClipPTS += currentClipPTS;

                            while (true) {
                                nextClipReturnValue = nextClip();

                                if (nextClipReturnValue == NEXT_CLIP_SUCCESS) {
                                    endOfInputStream = false;
                                    break;
                                } else if (nextClipReturnValue == NEXT_CLIP_END) {
                                    encodingComplete = true;
                                    sendCompleteMessage = true;
                                    exit = true;
                                    endOfInputStream = false;

                                    break;
                                }
                                // 영상 트랙이 없는 클립은 건너뛰고 다음 클립 시도
                            }
                        } else {
                            lastClipPTS += currentClipPTS;

                            encodingOutro();

                            SmartLog.i(TAG, "Play Time : " + (lastClipPTS + currentClipPTS));

                            sendCompleteMessage = true;
                            exit = true;
                        }
                    }
                }
            }

            // The decoder is released before the surfaces, including the OutputSurface it decodes
            // into.
            releaseDecoder();

            if (inputSurface != null) {
                inputSurface.release();
            }

            if (outputSurface != null) {
                outputSurface.release();
            }

            if (sendCompleteMessage) {
                sendCompleteMessage();
            }
        }

        /**
         * Gives the posted runnable in sendProgress access to the enclosing VideoMaker.
         */
        final VideoMaker getVideoMaker() {
            return VideoMaker.this;
        }

        @Override
        protected void sendCompleteMessage() {
            if (stopped) {
                return;
            }

            boolean endedSuccess = false;

            try {
                endedSuccess = encoder.endOfVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (stopped) {
                return;
            }

            if (!endedSuccess) {
                sendError(1100, encoder.getLastErrorMessage());
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onVideoEncodingComplete();
                    }
                }, 100);
            }
        }
    }

    /**
     * Holds each thread's decoder, clip position, timeline and stop flags. The constructor divides
     * the duration by speed and adds the outro. For example, 10,000,000 µs at speed 2 with a
     * 3,000,000 µs outro gives 8,000,000.
     */
    private abstract class EncoderThread<T> extends Thread {
        /**
         * These codes are returned by the subclasses' nextClip. The run loops advance only on
         * success, keep looping on the missing-track codes, and finish on END.
         */
        protected static final int NEXT_CLIP_SUCCESS = 1;
        protected static final int NEXT_CLIP_END = 2;
        protected static final int NEXT_CLIP_AUDIO_TRACK_NOT_EXIST = 3;
        protected static final int NEXT_CLIP_VIDEO_TRACK_NOT_EXIST = 4;

        protected IDecoder decoder;
        protected ArrayList<T> clips;
        /**
         * The index starts at -1, so the first nextClip opens clip 0.
         */
        protected int currentClipIndex = -1;
        protected IDecoder.DecoderBufferInfo decoderBufferInfo;
        protected long clipDuration;
        protected long totalDuration;
        protected long encodingStartTime;
        /**
         * lastClipPTS is the output time at which the current clip begins. Clip lengths, 10,000 µs
         * gaps and silence are added to it.
         */
        protected long lastClipPTS = 0;
        protected long currentClipPTS = 0;
        /**
         * -1 means nothing has been written yet, so the first timestamp is not clamped.
         */
        protected long prevPTS = -1;
        protected boolean forceToNext = false;
        /**
         * exit is volatile because stopEncoding sets it from another thread while run polls it.
         */
        protected volatile boolean exit = false;
        protected boolean encodingComplete = false;
        protected boolean sendCompleteMessage = false;
        protected boolean setMediaFormat = false;
        protected int progress = 0;
        /**
         * -1 means no trim. trimStart2 is the timestamp of the first kept sample in the current
         * clip, which output timestamps are measured from.
         */
        protected long trimStart = -1;
        protected long trimEnd = -1;
        protected long trimStart2 = -1;
        protected boolean readFirst = false;
        /**
         * This is the thread's own stop flag. It hides VideoMaker's field of the same name inside
         * the thread classes.
         */
        protected volatile boolean stopped = false;

        /**
         * Completion, progress and error callbacks are all posted to the main looper through this
         * handler.
         */
        protected Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Each thread has its own pool, so the two threads never share pooled arrays.
         */
        protected MemoryPool memoryPool = new MemoryPool();

        public EncoderThread(List<T> clips, long totalDuration) {
            this.clips = new ArrayList<T>(clips);
            this.totalDuration = (long) (totalDuration / getSpeed());

            if (getOutroGenerator() != null) {
                this.totalDuration += getOutroGenerator().getDuration();
            }
        }

        abstract protected void sendCompleteMessage();

        /**
         * On the main looper, this first stops the whole encode, which deletes any unfinished
         * output, and then reports the error. An exception from the stop is printed rather than
         * thrown, so the listener still hears of the error.
         */
        protected void sendError(final int errCode, final String message) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        VideoMaker.this.stopEncoding();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    onError(errCode, message);
                }
            });
        }

        /**
         * Only sets the flags. The thread leaves its loop at the next check and releases its
         * decoder itself.
         */
        public void stopEncoding() {
            stopped = true;

            exit = true;
        }

        /**
         * Setting decoder to null makes repeated calls harmless, and it lets the run loops see
         * that a clip had no usable track.
         */
        protected void releaseDecoder() {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
        }


    }
}
