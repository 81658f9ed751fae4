/*
 * Contract for media that can have its playback started and stopped.
 */
package com.kakao.channel.common.widget;

public interface PausableGif {

    void startMedia();

    void stopMedia();

}
