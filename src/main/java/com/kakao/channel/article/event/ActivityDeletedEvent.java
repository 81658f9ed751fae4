/*
 * Event carrying a long channel id and a string id, both set by the constructor and read through
 * getters that have no matching setters.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;

public class ActivityDeletedEvent extends Event{
    long channelId;
    String id;

    public ActivityDeletedEvent(long channelId, String id) {
        this.channelId = channelId;
        this.id = id;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getId() {
        return id;
    }
}
