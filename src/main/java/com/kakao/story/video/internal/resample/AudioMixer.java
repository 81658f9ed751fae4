package com.kakao.story.video.internal.resample;

/**
 * Channel operations on 16-bit little-endian PCM.
 */
public class AudioMixer {

    /**
     * Writes each mono sample twice, left then right; stereo holds twice mono's bytes.
     */
    public static void monoToStereo(byte[] mono, byte[] stereo) {
        for (int i = 0; i + 1 < mono.length; i += 2) {
            stereo[2 * i] = stereo[2 * i + 2] = mono[i];
            stereo[2 * i + 1] = stereo[2 * i + 3] = mono[i + 1];
        }
    }

    /**
     * Copies channels 0 and 1 of interleaved PCM with channelCount channels into left and right,
     * each holding one sample per frame.
     */
    public static void extractStereoChannel(byte[] input, int channelCount, byte[] left, byte[] right) {
        int frameSize = 2 * channelCount;
        for (int in = 0, out = 0; in + frameSize <= input.length && out + 1 < left.length; in += frameSize, out += 2) {
            left[out] = input[in];
            left[out + 1] = input[in + 1];
            right[out] = input[in + 2];
            right[out + 1] = input[in + 3];
        }
    }

    /**
     * The mean of a and b, sample by sample.
     */
    public static void mixAudio(short[] a, short[] b, short[] out) {
        for (int i = 0; i < out.length; i++) {
            out[i] = (short) ((a[i] + b[i]) / 2);
        }
    }

    /**
     * Interleaves the first length bytes of left and right into out as stereo frames.
     */
    public static void mergeAudioChannel(byte[] out, byte[] left, byte[] right, int length) {
        for (int i = 0; i + 1 < length; i += 2) {
            out[2 * i] = left[i];
            out[2 * i + 1] = left[i + 1];
            out[2 * i + 2] = right[i];
            out[2 * i + 3] = right[i + 1];
        }
    }

    /**
     * Splits stereo frames into their left and right samples.
     */
    public static void splitAudioChannel(byte[] stereo, byte[] left, byte[] right) {
        for (int i = 0; i + 3 < stereo.length; i += 4) {
            left[i / 2] = stereo[i];
            left[i / 2 + 1] = stereo[i + 1];
            right[i / 2] = stereo[i + 2];
            right[i / 2 + 1] = stereo[i + 3];
        }
    }

    /**
     * Scales every sample by volume, clipped to the 16-bit range.
     */
    public static void changeVolume(byte[] pcm, float volume) {
        if (volume == 1f) {
            return;
        }
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample * volume)));
            pcm[i] = (byte) sample;
            pcm[i + 1] = (byte) (sample >> 8);
        }
    }
}
