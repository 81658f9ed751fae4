/*
 * Event that carries the channel ID it was created with and exposes it read-only through a getter.
 */
package com.kakao.channel.account;

import com.kakao.channel.common.event.Event;

public class AcceptManagerEvent extends Event {
    String channelId;

    public AcceptManagerEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
