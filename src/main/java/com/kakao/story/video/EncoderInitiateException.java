package com.kakao.story.video;

/**
 * An encoder that could not be created or configured.
 */
public class EncoderInitiateException extends Exception {

    private static final long serialVersionUID = 1L;

    public EncoderInitiateException(String msg) {
        super(msg);
    }
}
