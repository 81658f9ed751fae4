/*
 * Immutable event for a tap on a scheduled item. It carries the item id, its postAt string and its
 * list position, and FeedActivityItemLayout posts it from the content area of a scheduled item.
 */
package com.kakao.channel.home.feed;

public class DelayedPostListItemClickEvent {
    public final String id;
    public final String postAt;
    public final int position;

    public DelayedPostListItemClickEvent(String id, String postAt, int position) {
        this.id = id;
        this.postAt = postAt;
        this.position = position;
    }
}
