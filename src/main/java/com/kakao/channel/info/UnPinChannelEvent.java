/*
 * Event holding a channel id that is set once in the constructor; unlike PinChannelEvent, it
 * extends Event.
 */
package com.kakao.channel.info;

import com.kakao.channel.common.event.Event;

public class UnPinChannelEvent extends Event {
    String channelId;

    public UnPinChannelEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
