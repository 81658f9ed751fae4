/*
 * Probes what the device's codecs can do before media is decoded or transcoded. Some helpers query
 * MediaCodec and MediaCodecList directly: for the AVC encoder's size alignment, for a software AVC
 * decoder by name, or to log the AVC decoders. The two support checks instead build a decoder,
 * plus an encoder for transcoding, through CodecBuilder. They initialise it on the input, read up
 * to twice, release it and turn any error into false. The software-decoder answer is cached in a
 * static field after the first scan.
 */
package com.kakao.story.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Pair;

import com.kakao.story.video.internal.codec.decoder.IDecoder;
import com.kakao.story.video.internal.codec.encoder.IEncoder;
import com.kakao.story.video.internal.codec.util.CodecBuilder;
import com.kakao.story.video.internal.surface.OutputSurface;
import com.kakao.story.video.internal.util.SmartLog;

public class MediaUtil {

    private static final String TAG = MediaUtil.class.getSimpleName();
    /**
     * Cache for isSupportH264SoftwareDecoder: null until the first scan, then the answer for the
     * rest of the process.
     */
    private static Boolean isSupportSoftwareH264Decoder;

    /**
     * Rounds size to the nearest multiple of align, with an exact half rounding down. For align
     * 16, 1080 (remainder 8) becomes 1072, 1084 (remainder 12) becomes 1088, and 1090 (remainder
     * 2) becomes 1088. align must not be zero, or the modulo throws ArithmeticException.
     */
    private static int alignedSize(int size, int align) {
        int newSize = size;
        int r = size % align;
        if (r != 0) {
            if(r > align / 2) {
                newSize += align - r;
            } else {
                newSize -= r;
            }
        }

        return newSize;
    }

    /**
     * Returns the width and height alignment reported by the encoder that createEncoderByType
     * gives for video/avc, or null if it cannot be created or queried. The codec is released in
     * the finally block either way.
     */
    @TargetApi(21)
    public static Pair<Integer, Integer> getVideoPixelAlignment() {
        Pair<Integer, Integer> result = null;

        MediaCodec codec = null;
        try {
            codec = MediaCodec.createEncoderByType("video/avc");
            MediaCodecInfo ci = codec.getCodecInfo();
            MediaCodecInfo.CodecCapabilities cc = ci.getCapabilitiesForType("video/avc");
            int wa = cc.getVideoCapabilities().getWidthAlignment();
            int ha = cc.getVideoCapabilities().getHeightAlignment();
            result = new Pair<Integer, Integer>(wa, ha);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (codec != null) {
                try {
                    codec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Reports whether a codec with the exact name compared below is listed, scanning once and
     * caching the result. Below API 21 the static getCodecCount/getCodecInfoAt list is used; from
     * 21 on, the REGULAR_CODECS list is used.
     */
    @SuppressLint("NewApi")
    public static boolean isSupportH264SoftwareDecoder() {
        if (isSupportSoftwareH264Decoder != null) {
            return isSupportSoftwareH264Decoder.booleanValue();
        }

        // Stored as false before scanning so that a scan with no match is not repeated; a match
        // overwrites it with true.
        isSupportSoftwareH264Decoder = Boolean.FALSE;
        if (Build.VERSION.SDK_INT < 21) {
            int infoCodecCount = MediaCodecList.getCodecCount();
            for (int idx = 0; idx < infoCodecCount; ++idx) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(idx);

                String types[] = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equals("video/avc")) {
                        if (codecInfo.getName().equals("OMX.SEC.avc.sw.dec")) {
                            SmartLog.i(TAG, "Samsung software avc decoder is supported");
                            isSupportSoftwareH264Decoder = Boolean.TRUE;
                            return true;
                        }
                    }
                }
            }
        } else {
            MediaCodecList codecList;
            codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaCodecInfo[] infos = codecList.getCodecInfos();
            for (MediaCodecInfo codecInfo : infos) {
                String types[] = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (codecInfo.getName().equals("OMX.SEC.avc.sw.dec")) {
                        SmartLog.i(TAG, "Samsung software avc decoder is supported");
                        isSupportSoftwareH264Decoder = Boolean.TRUE;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    // streamType 1 is video, 2 is audio
    public static <T> boolean isSupportedMediaFile(final T input, final int streamType) {
        // Stays true unless the audio format check below clears it; every other failure returns
        // false directly.
        boolean supported = true;

        // Video is first screened by metadata: any zero among duration, width and height means
        // unsupported, without creating a decoder.
        if(streamType == 1) {
            MediaInfo info = MediaInfoRetriever.getVideoBasicInfo(input);
            if(info.durationUS == 0 || info.width == 0 || info.height == 0)
                return false;
        }

        // CodecBuilder chooses the decoder from the input. It is initialised below and released on
        // every path that follows.
        IDecoder decoder = CodecBuilder.createDecoder(input);

        int size = 480;
        OutputSurface outputSurface = null;
        // -3 is the decoder error status
        int status = -3;
        try {
            if(streamType == 1) {
                // Video decoding needs an output surface, so a 480×480 one is made only to let
                // init succeed. It is released right after init, before any frame is read.
                outputSurface = new OutputSurface(size, size, true);
                status = decoder.init(input, streamType, false, outputSurface.getSurface());
            } else {
                status = decoder.init(input, streamType, false, null);
            }
        } catch (Exception e) {
            // Exceptions from surface creation or init are folded into the same error status as a
            // failed init.
            status = -3;
        }

        if (outputSurface != null) {
            outputSurface.release();
        }

        // A failed init returns false whether or not release itself throws.
        if (status == -3) {
            try {
                decoder.release();
            } catch (Exception e) {
                return false;
            }
            return false;
        }

        IDecoder.DecoderBufferInfo info = new IDecoder.DecoderBufferInfo();
        try {
            long readTimeNS = -1;
            boolean checkNextStream = false;
            // read result -2: output format changed, -1: drained
            int result = decoder.read(info, readTimeNS, 0);
            // A first read that does not report a format change skips the second read and leaves
            // the answer as decided so far.
            if (result == -2) {
                checkNextStream = true;


                if (streamType == 2) {
                    // TODO : file > aac > pcm_16bit and get this format should be checked
                    if (decoder.getMediaFormat().pcmFormat != 2
                            && decoder.getMediaFormat().pcmFormat != Integer.MIN_VALUE) {
                        // Audio reporting a pcmFormat other than 2 or Integer.MIN_VALUE is marked
                        // unsupported, but the second read still runs, so a drained stream returns
                        // false first.
                        supported = false;
                    }
                }

                if (checkNextStream) {
                    // After the format change, a second read that reports drained means no data
                    // follows, so the input counts as unsupported.
                    result = decoder.read(info, readTimeNS, 0);
                    if (result == -1) {
                        decoder.release();
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                decoder.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return false;
        }

        try {
            decoder.release();
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }

        // TODO : Is it possible release codec and create again?

        return supported;
    }

    /**
     * Checks whether the input decodes as video and whether an encoder can be configured at
     * width×height. The decoder goes through the same init and up-to-two reads as
     * isSupportedMediaFile. Only if that passes is an encoder set up with surface input and VBR,
     * then released at once. The result is logged and returned.
     */
    public static <T> boolean isTranscodingCapabilityAvaliable(T inputSource, int width, int height) {

        boolean result = true;
        IDecoder decoder = CodecBuilder.createDecoder(inputSource);
        int size = 480;
        // Created before init because the video decoder is initialised onto its surface; it is
        // released straight after init.
        OutputSurface outputSurface = new OutputSurface(size, size, true);
        // stream type 1 is video; -3 is the decoder error status
        int status;
        try {
            status = decoder.init(inputSource, 1, false, outputSurface.getSurface());
        } catch (Exception e) {
            e.printStackTrace();
            status = -3;
        }
        outputSurface.release();
        if (status == -3) {
            decoder.release();
            result = false;
            return result;
        }

        IDecoder.DecoderBufferInfo info = new IDecoder.DecoderBufferInfo();
        try {
            long readTimeNS = -1;
            boolean checkNextStream = false;
            // read result -2: output format changed, -1: drained
            int afterFormat = decoder.read(info, readTimeNS, 0);
            // Only a format change triggers the second read. A drained second read sets result to
            // false and skips the encoder test.
            if (afterFormat == -2) {
                checkNextStream = true;

                if (checkNextStream) {
                    afterFormat = decoder.read(info, readTimeNS, 0);
                    if (afterFormat == -1) {
                        decoder.release();
                        result = false;
                    }
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        if (result == true) {
            // The encoder is built only to see whether this size is accepted; any exception while
            // creating it means false.
            IEncoder encoder = CodecBuilder.createEncoder();
            try {

                encoder.createVideoEncoder(width, height, 30, 1000000,1,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
                        IEncoder.BitrateMode.BITRATE_MODE_VBR,
                        IEncoder.ComplexityLevel.COMPLEXITY_LEVEL_DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            try {
                encoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            decoder.release();
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }

        SmartLog.i(TAG, "Transcoding available : " + result);

        return result;
    }

    /**
     * Logs the name of each AVC-capable codec that is not an encoder, using the static list below
     * API 21 and the REGULAR_CODECS list from 21 on.
     */
    @SuppressLint("NewApi")
    public static void printH264DecoderCodecList() {
        if (Build.VERSION.SDK_INT < 21) {
            int infoCodecCount = MediaCodecList.getCodecCount();
            for (int idx = 0; idx < infoCodecCount; ++idx) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(idx);

                String types[] = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equals("video/avc")) {

                        {
                            if (!codecInfo.isEncoder()) {
                                SmartLog.i(TAG, "AVC Decoder : " + codecInfo.getName());
                            }
                        }
                    }
                }
            }
        } else {
            MediaCodecList codecList;
            codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaCodecInfo[] infos =  codecList.getCodecInfos();;
            for (MediaCodecInfo codecInfo : infos) {
                String types[] = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equals("video/avc")) {
                        {
                            if (!codecInfo.isEncoder()) {
                                SmartLog.i(TAG, "AVC Decoder : " + codecInfo.getName());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Snaps width and height to the nearest multiple of the AVC encoder's alignments via
     * alignedSize. If the encoder cannot be queried, each value is only made even instead.
     */
    @TargetApi(21)
    public static Pair<Integer, Integer> resizeToCodecCapability(int width, int height) {

        {

            MediaCodec codec = null;
            Pair<Integer, Integer> result;
            try {
                codec = MediaCodec.createEncoderByType("video/avc");
                MediaCodecInfo ci = codec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities cc = ci.getCapabilitiesForType("video/avc");
                int wa = cc.getVideoCapabilities().getWidthAlignment();
                int ha = cc.getVideoCapabilities().getHeightAlignment();

                width = alignedSize(width, wa);
                height = alignedSize(height, ha);
                SmartLog.i(TAG, String.format("Aligned Size : %dx%d", width, height));
                result = new Pair<Integer, Integer>(width, height);

            } catch (Exception e) {
                e.printStackTrace();

                // Clearing the lowest bit rounds odd values down: 1081×721 becomes 1080×720, and
                // even values are unchanged.
                width &= ~1;
                height &= ~1;
                result = new Pair<Integer, Integer>(width, height);
            } finally {
                if (codec != null) {
                    try {
                        codec.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
    }

}
