/*
 * Event posted on a feed item tap, carrying the item id and a meta string supplied by the posting
 * layout.
 */
package com.kakao.channel.home.feed;

import com.kakao.channel.common.event.Event;

public class FeedActivityItemClickEvent extends Event {
    public final String id;
    public final String meta;

    public FeedActivityItemClickEvent(String id, String meta) {
        this.id = id;
        this.meta = meta;
    }
}
