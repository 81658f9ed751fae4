/*
 * Event holding one channelId, set in the constructor and read through getChannelId.
 */
package com.kakao.channel.common.event;

public class ChannelCreatedEvent extends Event {
    private long channelId;

    public ChannelCreatedEvent(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }
}
