package com.kakao.channel.media.video;

/**
 * 비디오 재생 실패시 발생하는 예외
 *
 */
public class VideoPlayException extends RuntimeException {
    /**
     * Constructs a new exception with the given message.
     */
    public VideoPlayException(String msg) {
        // Unchecked, so callers need not declare it; the message is kept as given.
        super(msg);
    }

}
