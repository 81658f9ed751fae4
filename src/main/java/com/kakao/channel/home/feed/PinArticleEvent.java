/*
 * Immutable event value that pairs a channel id with an article id string.
 */
package com.kakao.channel.home.feed;

public class PinArticleEvent {
    public final long channelId;
    public final String id;

    public PinArticleEvent(long channelId, String id) {
        this.channelId = channelId;
        this.id = id;
    }
}
