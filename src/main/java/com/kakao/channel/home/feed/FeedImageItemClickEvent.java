package com.kakao.channel.home.feed;

import com.kakao.channel.common.event.Event;

/**
 * Posted for taps on images after the first. Unlike id and meta, position is not final.
 */
public class FeedImageItemClickEvent extends Event {
    public final String id;
    public final String meta;
    public int position;

    public FeedImageItemClickEvent(String id, String meta, int position) {
        this.id = id;
        this.meta = meta;
        this.position = position;
    }
}
