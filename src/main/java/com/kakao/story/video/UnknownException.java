/*
 * Unchecked exception whose constructor passes only a message to RuntimeException.
 */
package com.kakao.story.video;

public class UnknownException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnknownException (String msg) {
        super(msg);
    }
}
