/*
 * Event payload for a tap on an item's more button, carrying the id, postAt, list position and
 * whether the item is pinned.
 */
package com.kakao.channel.home.feed;

public class FeedItemMoreButtonClickEvent {
    public final String id;
    public final String postAt;
    public final int position;
    public final boolean isPinned;

    public FeedItemMoreButtonClickEvent(String id, String postAt, int position, boolean isPinned) {
        this.id = id;
        this.postAt = postAt;
        this.position = position;
        this.isPinned = isPinned;
    }
}
