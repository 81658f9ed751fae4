/*
 * Stand-in for Kakao's animated item image library (com.kakao.digitalitem.image.lib), which no
 * registry serves: written from this project's callers only.
 */
package com.kakao.digitalitem.image.lib;

/**
 * Told when an animated image is ready to be drawn.
 */
public interface OnPreparedListener {
    void onPrepared();
}
