package com.kakao.channel.media.video;

/**
 * 비디오 인코딩 실패시 발생하는 예외
 *
 */
public class VideoEncodingException extends RuntimeException {
    /**
     * Constructs a new exception with the given message.
     */
    public VideoEncodingException(String msg) {
        // Reported to Crashlytics with the encoder's error message when VideoMaker calls onError.
        super(msg);
    }

}
