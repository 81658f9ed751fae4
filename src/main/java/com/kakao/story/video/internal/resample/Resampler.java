package com.kakao.story.video.internal.resample;

/**
 * Converts the sample rate of one channel of 16-bit little-endian PCM by linear interpolation.
 * It keeps the last sample and the read position between calls, so consecutive buffers of a
 * stream join without a gap: use one per channel per stream.
 */
public class Resampler {
    /**
     * Source position of the next output sample, counted from the start of the next buffer; -1
     * is the kept last sample of the previous one.
     */
    private double position = 0;
    private int last;

    public byte[] reSample(byte[] mono, int bitsPerSample, int srcRate, int dstRate) {
        int n = mono.length / 2;
        if (n == 0) {
            return new byte[0];
        }
        double step = (double) srcRate / dstRate;
        int count = position > n - 1 ? 0 : (int) Math.floor((n - 1 - position) / step) + 1;
        byte[] out = new byte[count * 2];
        double p;
        for (int i = 0; i < count; i++) {
            p = position + i * step;
            int index = (int) Math.floor(p);
            double fraction = p - index;
            int a = sample(mono, index);
            int value = fraction == 0 ? a : (int) Math.round(a + (sample(mono, index + 1) - a) * fraction);
            out[2 * i] = (byte) value;
            out[2 * i + 1] = (byte) (value >> 8);
        }
        position = position + count * step - n;
        last = sample(mono, n - 1);
        return out;
    }

    private int sample(byte[] pcm, int index) {
        // Rounding may put the last position a hair past the final sample.
        index = Math.min(index, pcm.length / 2 - 1);
        return index < 0 ? last : (short) ((pcm[2 * index] & 0xff) | (pcm[2 * index + 1] << 8));
    }
}
