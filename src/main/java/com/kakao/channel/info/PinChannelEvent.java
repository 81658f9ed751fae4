/*
 * Event holding a channel id that is set once in the constructor.
 */
package com.kakao.channel.info;

public class PinChannelEvent {
    String channelId;

    public PinChannelEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
