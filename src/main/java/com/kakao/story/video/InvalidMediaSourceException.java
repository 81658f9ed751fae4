package com.kakao.story.video;

import android.net.Uri;

/**
 * A clip whose media information cannot be read.
 */
public class InvalidMediaSourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidMediaSourceException(Uri source) {
        this(String.valueOf(source));
    }

    public InvalidMediaSourceException(String source) {
        super("Invalid media source : " + source);
    }
}
