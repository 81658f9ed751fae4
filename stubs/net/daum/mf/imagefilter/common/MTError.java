/*
 * Stand-in for Daum's image-filter library (net.daum.mf.imagefilter), which no registry serves:
 * written from this project's callers only.
 */
package net.daum.mf.imagefilter.common;

/**
 * Why an asynchronous filtering failed.
 */
public class MTError {
    private final Throwable cause;

    public MTError(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
