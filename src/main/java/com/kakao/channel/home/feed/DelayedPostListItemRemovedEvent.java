/*
 * Immutable event that identifies a removed list item by its long channel id and its string
 * article id.
 */
package com.kakao.channel.home.feed;

public class DelayedPostListItemRemovedEvent {
    public final long channelId;
    public final String articleId;

    public DelayedPostListItemRemovedEvent(long channelId, String articleId) {
        this.channelId = channelId;
        this.articleId = articleId;
    }
}
