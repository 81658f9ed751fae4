/*
 * EventBus payload for a tap on a GIF, carrying the activity id, its postAt value and the list
 * position.
 */
package com.kakao.channel.home.feed;

public class FeedGifClickEvent {
    public final String id;
    public final String postAt;
    public final int position;

    public FeedGifClickEvent(String id, String postAt, int position) {
        this.id = id;
        this.postAt = postAt;
        this.position = position;
    }
}
