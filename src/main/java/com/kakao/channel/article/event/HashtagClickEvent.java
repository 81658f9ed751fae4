/*
 * Event carrying one hashtag string in a final public field set by the constructor.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;

public class HashtagClickEvent extends Event {

    public final String hashtag;

    public HashtagClickEvent(String hashtag) {
        this.hashtag = hashtag;
    }
}
