/*
 * Android's media metadata retriever and media extractor are shadowed here, and
 * ShadowMediaPlayer's stream info is supplied, all from one parsed model of an MP4 file. The
 * file's bytes come from a path, content or file URI, URL or descriptor. A Clip parses them once
 * into per-track formats, presentation times in microseconds and sync flags. The retriever answers
 * metadata and frame requests from that Clip, and the extractor walks it with one sample cursor
 * per track. install registers the player's info provider and pass-through decoders, and each
 * shadow instance holds its own Clip from setDataSource until release.
 */
package com.kakao.channel.host;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.util.Matrix;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The phone's media framework for MP4 files, as far as the app reads them: the media metadata
 * retriever (duration, size, rotation, bit rate, and frames decoded from the H.264 track), the
 * media extractor (the tracks' formats and their samples with times and sync flags) and what the
 * media player learns of a stream when it prepares (its duration). Each reads the file itself:
 * mp4parser reads its boxes and samples, jcodec decodes its frames. The codecs themselves are
 * Robolectric's (they hand samples through), and nothing is drawn on a GL surface.
 * robolectric.properties names these shadows, so every test has them.
 */
public final class PhoneMedia {
    /**
     * Only static members and nested classes are used, so the class is never instantiated.
     */
    private PhoneMedia() {
    }

    /** An MP4 file's facts and samples. */
    static final class Clip {
        /**
         * The whole file is kept because jcodec decodes frames from it and the bit rate is
         * computed from its length.
         */
        final byte[] bytes;
        /**
         * tracks, formats, times and syncs are parallel lists, so index i in each is the same
         * track. Tracks that are neither audio nor video are skipped, so these indices count only
         * audio and video tracks.
         */
        final List<Track> tracks = new ArrayList<>();
        final List<Map<String, Object>> formats = new ArrayList<>();
        /** Per track: each sample's presentation time (us) and whether it is a sync sample. */
        final List<long[]> times = new ArrayList<>();
        final List<boolean[]> syncs = new ArrayList<>();
        /**
         * The longest kept track's duration. It stays 0 only if every kept track has zero
         * duration.
         */
        long durationUs;
        int width;
        int height;
        /**
         * These are overwritten by each video track, so with several video tracks the last one's
         * size and rotation remain.
         */
        int rotation;
        boolean video;
        boolean audio;

        Clip(byte[] bytes) throws IOException {
            this.bytes = bytes;
            Movie movie = MovieCreator.build(new MemoryDataSourceImpl(bytes));
            for (Track track : movie.getTracks()) {
                AbstractSampleEntry entry = track.getSampleDescriptionBox().getSampleEntry();
                long timescale = track.getTrackMetaData().getTimescale();
                // The duration is multiplied before dividing to keep precision, e.g. 90000 units
                // at timescale 30000 gives 90000 * 1000000 / 30000 = 3,000,000 us.
                long trackUs = track.getDuration() * 1000000 / timescale;
                Map<String, Object> format = new HashMap<>();
                format.put("durationUs", trackUs);
                if (entry instanceof VisualSampleEntry) {
                    VisualSampleEntry visual = (VisualSampleEntry) entry;
                    // Sample entry types map to Android mime strings, with video/unknown for any
                    // type not listed.
                    format.put("mime", Arrays.asList("avc1", "avc3").contains(entry.getType()) ? "video/avc"
                            : Arrays.asList("hvc1", "hev1").contains(entry.getType()) ? "video/hevc"
                            : entry.getType().equals("mp4v") ? "video/mp4v-es" : entry.getType().equals("s263") ? "video/3gpp"
                            : "video/unknown");
                    format.put("width", visual.getWidth());
                    format.put("height", visual.getHeight());
                    Matrix matrix = track.getTrackMetaData().getMatrix();
                    // Only an exact match with one of the three rotation matrices counts; any
                    // other matrix, such as a mirror or scale, gives 0.
                    rotation = Matrix.ROTATE_90.equals(matrix) ? 90 : Matrix.ROTATE_180.equals(matrix) ? 180
                            : Matrix.ROTATE_270.equals(matrix) ? 270 : 0;
                    if (rotation != 0) {
                        // The key is set only for nonzero rotation, so an unrotated track's format
                        // has no rotation-degrees entry.
                        format.put("rotation-degrees", rotation);
                    }
                    width = visual.getWidth();
                    height = visual.getHeight();
                    video = true;
                } else if (entry instanceof AudioSampleEntry) {
                    AudioSampleEntry sound = (AudioSampleEntry) entry;
                    format.put("mime", entry.getType().equals("mp4a") ? "audio/mp4a-latm"
                            : entry.getType().equals("samr") ? "audio/3gpp" : "audio/unknown");
                    format.put("sample-rate", (int) sound.getSampleRate());
                    format.put("channel-count", sound.getChannelCount());
                    audio = true;
                } else {
                    // A skipped track adds no format, times or syncs and does not count toward
                    // durationUs.
                    continue;
                }
                // The composition offset table is run-length coded. Each run's offset is repeated
                // count times, and filling stops at the sample count. Runs (2, 1000), (1, 0) give
                // offsets [1000, 1000, 0], and with no table every offset stays 0.
                long[] durations = track.getSampleDurations();
                long[] offsets = new long[durations.length];
                int at = 0;
                if (track.getCompositionTimeEntries() != null) {
                    for (CompositionTimeToSample.Entry run : track.getCompositionTimeEntries()) {
                        for (int i = 0; i < run.getCount() && at < offsets.length; i++) {
                            offsets[at++] = run.getOffset();
                        }
                    }
                }
                long[] sampleTimes = new long[durations.length];
                boolean[] sync = new boolean[durations.length];
                long decodeTime = 0;
                int maxSize = 0;
                for (int i = 0; i < durations.length; i++) {
                    // Presentation time is decode time plus composition offset, scaled to
                    // microseconds. With durations of 1000 at timescale 30000, sample 1 with
                    // offset 1000 gets (1000 + 1000) * 1000000 / 30000 = 66666 us.
                    sampleTimes[i] = (decodeTime + offsets[i]) * 1000000 / timescale;
                    decodeTime += durations[i];
                    // Sync sample numbers in the table are 1-based, hence i + 1, and binarySearch
                    // relies on the table being sorted. No table means every sample is a sync
                    // sample.
                    sync[i] = track.getSyncSamples() == null || Arrays.binarySearch(track.getSyncSamples(), i + 1) >= 0;
                    // max-input-size is the largest sample, so a buffer of that size can hold any
                    // sample of the track.
                    maxSize = (int) Math.max(maxSize, track.getSamples().get(i).getSize());
                }
                format.put("max-input-size", maxSize);
                tracks.add(track);
                formats.add(format);
                times.add(sampleTimes);
                syncs.add(sync);
                durationUs = Math.max(durationUs, trackUs);
            }
            // A file with no audio or video track is rejected here, so every Clip has at least one
            // track.
            if (tracks.isEmpty()) {
                throw new IOException("no audio or video track");
            }
        }

        /**
         * Values are returned as strings, as the platform does, and null stands for a key with no
         * value.
         */
        String metadata(int key) {
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    // Milliseconds are truncated, so 3,000,999 us reports "3000".
                    return String.valueOf(durationUs / 1000);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return video ? String.valueOf(width) : null;
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return video ? String.valueOf(height) : null;
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                    return video ? String.valueOf(rotation) : null;
                case MediaMetadataRetriever.METADATA_KEY_BITRATE:
                    // The bit rate is the whole file's size over the clip's duration, in bits per
                    // second. 375,000 bytes over 3,000,000 us gives 375000 * 8 * 1000000 / 3000000
                    // = 1,000,000.
                    return durationUs == 0 ? null : String.valueOf(bytes.length * 8L * 1000000 / durationUs);
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                    return video ? "yes" : null;
                case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                    return audio ? "yes" : null;
                case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                    return "video/mp4";
                default:
                    return null;
            }
        }

        /**
         * The frame at the time: the sync frame at or before it, or, for OPTION_CLOSEST, the frame
         * itself; scaled to the size asked for, if one is.
         */
        Bitmap frame(long timeUs, int option, int width, int height) throws IOException {
            if (!video) {
                return null;
            }
            FrameGrab grab;
            try {
                grab = FrameGrab.createFrameGrab(ByteBufferSeekableByteChannel.readFromByteBuffer(ByteBuffer.wrap(bytes)));
                // The time is clamped into [0, durationUs - 1]. A request for 5,000,000 us in a
                // 3,000,000 us clip seeks to 2.999999 s, and a negative time seeks to 0.
                double seconds = Math.max(0, Math.min(timeUs, durationUs - 1)) / 1000000.0;
                if (option == MediaMetadataRetriever.OPTION_CLOSEST) {
                    // A precise seek decodes up to the requested frame. A sloppy seek stops at the
                    // preceding key frame.
                    grab.seekToSecondPrecise(seconds);
                } else {
                    grab.seekToSecondSloppy(seconds);
                }
            } catch (Exception e) {
                // jcodec's runtime failures are wrapped so callers handle a single exception type.
                throw new IOException(e);
            }
            Picture picture = grab.getNativeFrame();
            if (picture == null) {
                return null;
            }
            // The decoded picture is converted from its native color space into a single
            // interleaved RGB plane.
            Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
            byte[] data = rgb.getPlaneData(0);
            int w = picture.getCroppedWidth();
            int h = picture.getCroppedHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // The RGB plane stores three bytes per pixel with a row stride of the full
                    // picture width, and only the cropped top-left region is copied. Adding 128
                    // maps jcodec's signed samples back to 0..255.
                    int i = 3 * (y * picture.getWidth() + x);
                    pixels[y * w + x] = 0xFF000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
                }
            }
            synchronized (PhoneMedia.class) { // one at a time: the native graphics set up their JNI on first use
                Bitmap frame = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
                // The bitmap is scaled only when both dimensions are positive; otherwise the
                // decoded size is returned.
                return width > 0 && height > 0 ? Bitmap.createScaledBitmap(frame, width, height, true) : frame;
            }
        }
    }

    /** The bytes of a file, a content or file URI, or a URL (the stub server's). */
    static byte[] read(String source) throws IOException {
        // Without a scheme the source is treated as a file path. A scheme starting with http, so
        // http or https, is opened as a URL, and every other scheme goes through the application's
        // ContentResolver.
        Uri uri = Uri.parse(source);
        if (uri.getScheme() == null) {
            try (InputStream in = new FileInputStream(source)) {
                return readAll(in);
            }
        }
        if (uri.getScheme().startsWith("http")) {
            try (InputStream in = new URL(source).openStream()) {
                return readAll(in);
            }
        }
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            // openInputStream may return null rather than throw, so that case is turned into an
            // IOException here.
            if (in == null) {
                throw new IOException("cannot open " + source);
            }
            return readAll(in);
        }
    }

    /** The bytes of a descriptor from the offset: length bytes, or up to its end. */
    static byte[] read(FileDescriptor fd, long offset, long length) throws IOException {
        FileChannel channel = new FileInputStream(fd).getChannel(); // not closed: the caller owns the descriptor
        // The byte count is the smaller of what lies past the offset and the length asked for.
        // With a 1000-byte file, offset 200 and length Long.MAX_VALUE, that gives 800. An offset
        // past the end makes it negative, and it is then clamped to an empty buffer.
        long size = Math.min(channel.size() - offset, length);
        ByteBuffer buffer = ByteBuffer.allocate((int) Math.max(0, size));
        // Positional reads leave the channel's own position unchanged, and the loop stops when the
        // buffer is full or a read returns no bytes.
        while (buffer.hasRemaining() && channel.read(buffer, offset + buffer.position()) > 0) {
            // reads on until the buffer is full
        }
        return buffer.array();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[65536];
        // The loop ends when read returns -1 at end of stream.
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Sets up the phone's media at start: the media player's view of streams, and decoders for the
     * tracks these videos have, whose buffers take a whole sample (Robolectric's hand the samples
     * through, 512 bytes at most).
     */
    static void install() {
        // Every ShadowMediaPlayer data source is resolved through prepare.
        ShadowMediaPlayer.setMediaInfoProvider(PhoneMedia::prepare);
        for (String mime : new String[]{"video/avc", "audio/mp4a-latm"}) {
            // Each decoder has 64 KiB input and output buffers, and its transform copies the input
            // sample to the output unchanged.
            ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(SAMPLE_BUFFER, SAMPLE_BUFFER, (in, out) -> out.put(in)));
        }
    }

    /**
     * 64 KiB for each codec buffer, so it can hold a whole sample.
     */
    private static final int SAMPLE_BUFFER = 64 * 1024;

    /**
     * What the media player learns of a stream when it prepares: its duration, read from the file
     * at its URL; once it plays, its first frame shows (the info the player then reports).
     */
    static ShadowMediaPlayer.MediaInfo prepare(DataSource source) {
        // The source string is read by reflection from DataSource's dataSource field.
        String url = ReflectionHelpers.getField(source, "dataSource");
        try {
            // The duration is given in milliseconds, with a preparation delay of 0.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) (new Clip(read(url)).durationUs / 1000), 0);
            // The info event is scheduled 1 ms into playback.
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0); // the first frame shows
            return info;
        } catch (IOException e) {
            return null; // the player reports the error, as for a stream it can't play
        }
    }

    @Implements(MediaMetadataRetriever.class)
    public static class RetrieverShadow {
        /**
         * Null until a data source is set and again after release; the extraction methods throw
         * IllegalStateException while it is null.
         */
        private Clip clip;

        /**
         * Left empty so that no native retriever is set up.
         */
        @Implementation
        protected void native_setup() {
        }

        @Implementation
        protected void _setDataSource(IBinder httpService, String path, String[] keys, String[] values) {
            // HTTP headers are ignored, and the length is unlimited because a path is read whole.
            open(path, null, 0, Long.MAX_VALUE);
        }

        @Implementation
        protected void _setDataSource(FileDescriptor fd, long offset, long length) {
            open(null, fd, offset, length);
        }

        private void open(String path, FileDescriptor fd, long offset, long length) {
            try {
                clip = new Clip(path != null ? read(path) : read(fd, offset, length));
            } catch (IOException | RuntimeException e) {
                // Read and parse failures surface as IllegalArgumentException, which is how the
                // platform's setDataSource reports a source it cannot use.
                throw new IllegalArgumentException("setDataSource failed: " + e, e);
            }
        }

        @Implementation
        protected String nativeExtractMetadata(int key) {
            if (clip == null) {
                throw new IllegalStateException("no data source");
            }
            return clip.metadata(key);
        }

        @Implementation
        protected Bitmap _getFrameAtTime(long timeUs, int option, int width, int height, MediaMetadataRetriever.BitmapParams params) {
            if (clip == null) {
                throw new IllegalStateException("no data source");
            }
            try {
                return clip.frame(timeUs, option, width, height);
            } catch (IOException e) {
                // A frame that cannot be decoded yields null rather than an exception.
                return null;
            }
        }

        @Implementation
        protected byte[] getEmbeddedPicture(int pictureType) {
            // No embedded picture is ever reported.
            return null;
        }

        @Implementation
        protected void release() {
            clip = null;
        }
    }

    @Implements(MediaExtractor.class)
    public static class ExtractorShadow {
        private Clip clip;
        /**
         * The TreeSet keeps indices in ascending order and ignores duplicates, so when two tracks'
         * next samples share a time, getSampleTrackIndex picks the lower index.
         */
        private final TreeSet<Integer> selected = new TreeSet<>();
        /** Per track, the index of its next sample. */
        private int[] next;

        @Implementation
        protected void native_setup() {
        }

        @Implementation
        protected void nativeSetDataSource(IBinder httpService, String path, String[] keys, String[] values) throws IOException {
            // read handles plain paths, URIs and http URLs alike; headers are ignored.
            open(read(path));
        }

        @Implementation
        protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
            open(read(fd, offset, length));
        }

        private void open(byte[] bytes) throws IOException {
            try {
                clip = new Clip(bytes);
            } catch (RuntimeException e) {
                // Clip's own IOException passes through unchanged, and only runtime parse errors
                // are wrapped here.
                throw new IOException("Failed to instantiate extractor.", e);
            }
            // Every track's cursor starts at its first sample.
            next = new int[clip.tracks.size()];
        }

        @Implementation
        protected int getTrackCount() {
            // Before a data source is set, no tracks are reported.
            return clip == null ? 0 : clip.tracks.size();
        }

        @Implementation
        protected Map<String, Object> getTrackFormatNative(int index) {
            // A copy is returned, so a caller changing the map cannot alter the stored format.
            return new HashMap<>(clip.formats.get(index));
        }

        @Implementation
        protected void selectTrack(int index) {
            selected.add(index);
        }

        @Implementation
        protected void unselectTrack(int index) {
            selected.remove(index);
        }

        /** The selected track whose next sample comes first, or -1 when they have none left. */
        @Implementation
        protected int getSampleTrackIndex() {
            int first = -1;
            for (int track : selected) {
                // A track takes part only if it has samples left, and it wins only with a strictly
                // earlier time. If track 0's next sample is at 33333 us and track 1's at 23219 us,
                // track 1 is chosen.
                if (next[track] < clip.times.get(track).length && (first < 0
                        || clip.times.get(track)[next[track]] < clip.times.get(first)[next[first]])) {
                    first = track;
                }
            }
            return first;
        }

        @Implementation
        protected long getSampleTime() {
            int track = getSampleTrackIndex();
            // The sample time, size and flags below all refer to the sample chosen by
            // getSampleTrackIndex.
            return track < 0 ? -1 : clip.times.get(track)[next[track]];
        }

        @Implementation
        protected long getSampleSize() {
            int track = getSampleTrackIndex();
            return track < 0 ? -1 : clip.tracks.get(track).getSamples().get(next[track]).getSize();
        }

        @Implementation
        protected int getSampleFlags() {
            int track = getSampleTrackIndex();
            // Non-sync samples report 0; SAMPLE_FLAG_SYNC is the only flag ever set.
            return track < 0 ? -1 : clip.syncs.get(track)[next[track]] ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            int track = getSampleTrackIndex();
            if (track < 0) {
                return -1;
            }
            // The sample is copied into the buffer starting at offset. The buffer is then framed
            // as position offset and limit offset + size, so a 1200-byte sample at offset 0 leaves
            // position 0 and limit 1200.
            ByteBuffer sample = clip.tracks.get(track).getSamples().get(next[track]).asByteBuffer();
            int size = sample.remaining();
            buffer.position(offset);
            buffer.put(sample);
            buffer.position(offset);
            buffer.limit(offset + size);
            return size;
        }

        @Implementation
        protected boolean advance() {
            int track = getSampleTrackIndex();
            if (track < 0) {
                return false;
            }
            // Only the track that supplied the current sample moves forward, and the result tells
            // whether any selected track still has a sample.
            next[track]++;
            return getSampleTrackIndex() >= 0;
        }

        /**
         * Each selected track moves to the sync sample before the time, after it, or nearest to it.
         */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            for (int track : selected) {
                long[] times = clip.times.get(track);
                boolean[] sync = clip.syncs.get(track);
                // If no sync sample lies at or before the time, before stays at sample 0. If none
                // lies after it, after stays -1.
                int before = 0;
                int after = -1;
                for (int i = 0; i < times.length; i++) {
                    if (sync[i] && times[i] <= timeUs) {
                        before = i;
                    } else if (sync[i] && after < 0 && times[i] > timeUs) {
                        after = i;
                    }
                }
                // Previous-sync mode, or the lack of a later sync sample, chooses before.
                // Next-sync mode chooses after. Closest mode chooses after only when it is
                // strictly nearer, so ties go to before. With sync samples at 0 and 1,000,000 us,
                // a seek to 600,000 us picks 1,000,000 us because 400,000 < 600,000.
                next[track] = mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC || after < 0 ? before
                        : mode == MediaExtractor.SEEK_TO_NEXT_SYNC || times[after] - timeUs < timeUs - times[before] ? after : before;
            }
        }

        @Implementation
        protected long getCachedDuration() {
            // -1 means the cached duration is unknown.
            return -1;
        }

        @Implementation
        protected void release() {
            // The per-track cursors are left as they are and replaced by the next open.
            clip = null;
            selected.clear();
        }
    }
}
