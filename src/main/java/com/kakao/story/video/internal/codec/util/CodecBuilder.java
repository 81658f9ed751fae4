package com.kakao.story.video.internal.codec.util;

import com.kakao.story.video.internal.codec.decoder.DecoderImplJB;
import com.kakao.story.video.internal.codec.decoder.IDecoder;
import com.kakao.story.video.internal.codec.encoder.EncoderImplJB;
import com.kakao.story.video.internal.codec.encoder.IEncoder;

/**
 * Makes the engine's codecs. The decoder's source is only given to init, so the argument here
 * selects nothing.
 */
public class CodecBuilder {

    public static IEncoder createEncoder() {
        return new EncoderImplJB();
    }

    public static <T> IDecoder<T> createDecoder(T source) {
        return new DecoderImplJB<T>();
    }
}
