/*
 * Encodes frames (raw or fed through a surface) and 16-bit PCM with MediaCodec, and writes them
 * into an MP4 through MediaMuxer. After the create*Encoder calls, start opens the muxer and starts
 * the codecs. writeVideo and writeAudio queue input and drain output without waiting. endOfVideo
 * and endOfAudio push end of stream and drain to it, and whichever ends last stops the muxer and
 * moves the file into place. Both tracks share the muxer, the pending samples and the started and
 * finished flags under muxerLock. Failures during start, writing and ending are logged and kept in
 * lastError instead of being thrown.
 */
package com.kakao.story.video.internal.codec.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.kakao.story.video.EncoderInitiateException;
import com.kakao.story.video.internal.util.SmartLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * IEncoder on MediaCodec (H.264 and AAC) and MediaMuxer. The muxer starts once every created
 * track has reported its format; samples that come before are kept until then.
 */
public class EncoderImplJB implements IEncoder {
    private static final String TAG = "EncoderImplJB";
    private static final String VIDEO_MIME = "video/avc";
    private static final String AUDIO_MIME = "audio/mp4a-latm";
    /**
     * Each dequeue of an input or output buffer waits at most 10 ms.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Wall-clock limit for ending a track: for getting an input buffer for end of stream, and for
     * draining until it appears.
     */
    private static final long END_TIMEOUT_MS = 5000;

    /**
     * index is the muxer track, -1 until the codec reports its output format. ended is set once
     * endOfVideo or endOfAudio has drained the track. lastPts is the last time given to the muxer,
     * and it also stamps the end-of-stream buffer.
     */
    private static class Track {
        MediaCodec codec;
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int index = -1;
        boolean ended;
        long lastPts;
    }

    /**
     * A copy of an encoded sample held until the muxer starts; it is needed because drain releases
     * the codec's output buffer as soon as writeSample returns.
     */
    private static class Sample {
        final Track track;
        final ByteBuffer data;
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        Sample(Track track, ByteBuffer source, MediaCodec.BufferInfo from) {
            this.track = track;
            data = ByteBuffer.allocate(from.size);
            // Copies from source's position to its limit, which drain set to exactly the sample;
            // flip makes the copy readable from 0, and for the same reason its offset is 0.
            data.put(source).flip();
            info.set(0, from.size, from.presentationTimeUs, from.flags);
        }
    }

    private final Track video = new Track();
    private final Track audio = new Track();
    private final Object muxerLock = new Object();
    /**
     * Guarded by muxerLock; addTrack writes the samples in arrival order once the muxer starts.
     */
    private final ArrayList<Sample> pending = new ArrayList<>();

    private String outputFile;
    private File writingFile;
    private String tmpDir;
    /**
     * When set, writeAudio drops the rest of a buffer if no input buffer frees up, instead of
     * retrying.
     */
    private boolean realTime;
    private int rotation;
    private Surface inputSurface;
    private int audioSampleRate;
    private int audioChannelCount;
    private MediaMuxer muxer;
    private boolean muxerStarted;
    private boolean finished;
    /**
     * Volatile so writer loops on other threads see stop and cancel.
     */
    private volatile boolean stopped;
    private volatile boolean cancelled;
    private String lastError;

    @Override
    public void init(String outputFile) {
        this.outputFile = outputFile;
    }

    @Override
    public void setTmpDir(String dir) {
        this.tmpDir = dir;
    }

    @Override
    public void setRealTimeEncoding(boolean realTime) {
        this.realTime = realTime;
    }

    @Override
    public void setRotation(int degrees) {
        this.rotation = degrees;
    }

    @Override
    public void createVideoEncoder(int width, int height, int frameRate, int bitRate, int iFrameIntervalSec,
            int colorFormat, BitrateMode bitrateMode, ComplexityLevel complexityLevel) throws EncoderInitiateException {
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameIntervalSec);
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode.value);
        video.codec = create(VIDEO_MIME, format);
        // In surface mode the surface must be made between configure and start; writeVideo then
        // only drains.
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
            inputSurface = video.codec.createInputSurface();
        }
    }

    @Override
    public void createAudioEncoder(int sampleRate, int bitRate, int channelCount) throws EncoderInitiateException {
        MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME, sampleRate, channelCount);
        // AAC Low Complexity profile.
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        audio.codec = create(AUDIO_MIME, format);
        // Kept so writeAudio can turn byte offsets into times and queue can cut buffers to whole
        // frames.
        audioSampleRate = sampleRate;
        audioChannelCount = channelCount;
    }

    private MediaCodec create(String mime, MediaFormat format) throws EncoderInitiateException {
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createEncoderByType(mime);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return codec;
        } catch (Exception e) {
            // A codec that was created but failed to configure is released before the error is
            // reported.
            if (codec != null) {
                codec.release();
            }
            throw new EncoderInitiateException("Cannot create " + format + ": " + e);
        }
    }

    @Override
    public void start() {
        try {
            // For example, outputFile "out/a.mp4" with tmpDir "tmp" writes "tmp/a.mp4.tmp", which
            // finishIfDone later moves to "out/a.mp4".
            writingFile = tmpDir != null ? new File(tmpDir, new File(outputFile).getName() + ".tmp") : new File(outputFile);
            muxer = new MediaMuxer(writingFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Set before any track is added or the muxer is started.
            muxer.setOrientationHint(rotation);
            if (video.codec != null) {
                video.codec.start();
            }
            if (audio.codec != null) {
                audio.codec.start();
            }
        } catch (Exception e) {
            // start returns nothing, so a failure here shows only through getLastErrorMessage.
            fail(e);
        }
    }

    @Override
    public Surface getInputSurface() {
        return inputSurface;
    }

    @Override
    public void writeVideo(byte[] data, int size, long presentationTimeUS) {
        if (stopped || cancelled || video.codec == null) {
            return;
        }
        try {
            // In surface mode the frame is already inside the codec, so only the output is
            // drained.
            if (data != null && inputSurface == null) {
                queue(video, data, 0, size, presentationTimeUS, 0);
            }
            drain(video, false);
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    public void writeAudio(byte[] data, int size, long presentationTimeUS) {
        if (stopped || cancelled || audio.codec == null) {
            return;
        }
        try {
            // Two bytes per sample per channel; for stereo that is 4 bytes per frame.
            int frameBytes = 2 * audioChannelCount;
            int offset = 0;
            while (offset < size && !stopped) {
                // For example, at 44100 Hz stereo an offset of 17640 bytes is 4410 frames, which
                // is 100000 µs after presentationTimeUS.
                long pts = presentationTimeUS + (long) (offset / frameBytes) * 1000000L / audioSampleRate;
                int queued = queue(audio, data, offset, size - offset, pts, 0);
                // -1 means no input buffer came within TIMEOUT_US. Without realTime the loop tries
                // again, and queue has already drained output to free a buffer.
                if (queued < 0 && realTime) {
                    return;
                }
                offset += Math.max(queued, 0);
            }
            drain(audio, false);
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Queues what fits of data in one input buffer, in whole frames; returns the bytes taken, or
     * -1 when no input buffer came free (the output was drained meanwhile).
     */
    private int queue(Track track, byte[] data, int offset, int length, long pts, int flags) {
        int index = track.codec.dequeueInputBuffer(TIMEOUT_US);
        // Draining lets the codec free an input buffer for the caller's next try.
        if (index < 0) {
            drain(track, false);
            return -1;
        }
        ByteBuffer input = track.codec.getInputBuffer(index);
        input.clear();
        int n = Math.min(input.remaining(), length);
        // Audio is cut to whole frames, so the next chunk starts on a frame boundary and its time
        // in writeAudio stays exact; for example, 4095 free bytes in stereo take 4092.
        if (track == audio && n < length) {
            n -= n % (2 * audioChannelCount);
        }
        if (n > 0) {
            input.put(data, offset, n);
        }
        // n may be 0, as with the empty end-of-stream buffer from endInput.
        track.codec.queueInputBuffer(index, 0, n, pts, flags);
        return n;
    }

    /**
     * Moves the encoded output to the muxer; with untilEnd, until the end of stream.
     */
    private boolean drain(Track track, boolean untilEnd) {
        // The deadline counts from the start of this call and applies only with untilEnd.
        long deadline = System.currentTimeMillis() + END_TIMEOUT_MS;
        while (true) {
            int index = track.codec.dequeueOutputBuffer(track.info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without untilEnd it returns as soon as the codec has nothing ready, so writes
                // never wait for output.
                if (!untilEnd) {
                    return true;
                }
                if (System.currentTimeMillis() > deadline) {
                    lastError = "The encoder did not end its stream";
                    return false;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Registers this track with the muxer, and starts the muxer if this was the last
                // track it waited for.
                addTrack(track, track.codec.getOutputFormat());
            } else if (index >= 0) {
                MediaCodec.BufferInfo info = track.info;
                // The codec configuration travels in the track's format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer data = track.codec.getOutputBuffer(index);
                    // Narrows the buffer to the sample for writeSampleData and for the pending
                    // copy.
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    writeSample(track, data, info);
                }
                // Every output buffer is released, config buffers included.
                track.codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    private void addTrack(Track track, MediaFormat format) {
        synchronized (muxerLock) {
            track.index = muxer.addTrack(format);
            // Waits only for codecs that were created; for a video-only encoder, video's format
            // alone starts the muxer.
            if ((video.codec == null || video.index >= 0) && (audio.codec == null || audio.index >= 0)) {
                muxer.start();
                muxerStarted = true;
                // muxerStarted is already true, so these samples go straight to the muxer and are
                // not queued again.
                for (Sample sample : pending) {
                    writeSample(sample.track, sample.data, sample.info);
                }
                pending.clear();
            }
        }
    }

    private void writeSample(Track track, ByteBuffer data, MediaCodec.BufferInfo info) {
        synchronized (muxerLock) {
            if (!muxerStarted) {
                pending.add(new Sample(track, data, info));
                return;
            }
            // The muxer takes no time going backwards within a track.
            if (info.presentationTimeUs < track.lastPts) {
                // For example, with lastPts 5000 a sample stamped 4990 is written at 5000.
                info.presentationTimeUs = track.lastPts;
            }
            track.lastPts = info.presentationTimeUs;
            muxer.writeSampleData(track.index, data, info);
        }
    }

    @Override
    public boolean endOfVideo() {
        // A cancelled or absent track reports success without touching the muxer.
        if (cancelled || video.codec == null) {
            return true;
        }
        try {
            // Surface input ends through the codec; buffer input needs an empty buffer flagged as
            // end of stream.
            if (inputSurface != null) {
                video.codec.signalEndOfInputStream();
            } else {
                endInput(video);
            }
            boolean ended = drain(video, true);
            // Marked ended whatever drain returned, so finishIfDone from the other track is not
            // held back.
            video.ended = true;
            // Only the track that ends last closes the file; the first gets true from finishIfDone
            // with nothing done.
            return ended && finishIfDone();
        } catch (Exception e) {
            fail(e);
            return false;
        }
    }

    @Override
    public boolean endOfAudio() {
        if (cancelled || audio.codec == null) {
            return true;
        }
        try {
            endInput(audio);
            boolean ended = drain(audio, true);
            audio.ended = true;
            return ended && finishIfDone();
        } catch (Exception e) {
            fail(e);
            return false;
        }
    }

    private void endInput(Track track) {
        long deadline = System.currentTimeMillis() + END_TIMEOUT_MS;
        // queue returns -1 after draining when no buffer is free; this repeats until the
        // end-of-stream buffer is queued or time runs out.
        while (queue(track, null, 0, 0, track.lastPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM) < 0) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("No input buffer for the end of stream");
            }
        }
    }

    /**
     * Closes the file once every created track has ended; false when it holds no sample.
     */
    private boolean finishIfDone() {
        synchronized (muxerLock) {
            // True while another created track is still open, or once already finished, so a
            // second call does nothing.
            if ((video.codec != null && !video.ended) || (audio.codec != null && !audio.ended) || finished) {
                return true;
            }
            // The muxer never started, so some created track never reported its format.
            if (!muxerStarted) {
                lastError = "No encoded sample was written";
                return false;
            }
            muxer.stop();
            finished = true;
            File output = new File(outputFile);
            // Only when the file was written in tmpDir.
            if (!writingFile.equals(output)) {
                // The existing output is removed first; copyFile covers a rename that fails, for
                // example across file systems.
                output.delete();
                if (!writingFile.renameTo(output) && !copyFile(writingFile, output)) {
                    lastError = "Cannot move " + writingFile + " to " + output;
                    return false;
                }
            }
            return true;
        }
    }

    private static boolean copyFile(File from, File to) {
        try (FileInputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            SmartLog.logE(TAG, "Copy failure : " + e);
            return false;
        }
    }

    private void fail(Exception e) {
        SmartLog.logE(TAG, "Encoder failure : " + e);
        lastError = e.toString();
    }

    @Override
    public String getLastErrorMessage() {
        return lastError;
    }

    @Override
    public void stop() {
        // Set first, so writer loops stop before the muxer is closed.
        stopped = true;
        synchronized (muxerLock) {
            // Closes a file still being written, one that finishIfDone has not closed.
            if (muxerStarted && !finished) {
                try {
                    muxer.stop();
                } catch (Exception e) {
                    fail(e);
                }
                finished = true;
            }
        }
        // Codecs are stopped after the muxer; a codec that is already stopped throws, which is
        // only logged.
        for (Track track : new Track[] { video, audio }) {
            if (track.codec != null) {
                try {
                    track.codec.stop();
                } catch (Exception e) {
                    SmartLog.i(TAG, "Codec already stopped : " + e);
                }
            }
        }
    }

    @Override
    public void release() {
        for (Track track : new Track[] { video, audio }) {
            if (track.codec != null) {
                track.codec.release();
                track.codec = null;
            }
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        synchronized (muxerLock) {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    SmartLog.i(TAG, "Muxer release : " + e);
                }
                muxer = null;
            }
        }
        // Removes the temporary file; after a successful rename it is already gone, but after a
        // copy or a failure it remains.
        if (writingFile != null && !writingFile.equals(new File(outputFile)) && writingFile.exists()) {
            writingFile.delete();
        }
    }

    @Override
    public void cancel() {
        // Only sets the flag; stop and release are still needed to free the codecs and the muxer.
        cancelled = true;
    }
}
