/*
 * Carries the id of a channel, which is set once at construction and is then only read.
 */
package com.kakao.channel.account;

import com.kakao.channel.common.event.Event;

public class RejectManagerEvent extends Event {
    String channelId;

    public RejectManagerEvent(String channelId) {
        this.channelId = channelId;
    }
    public String getChannelId() {
        return channelId;
    }
}
