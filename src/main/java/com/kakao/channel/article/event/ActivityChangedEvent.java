/*
 * Event carrying one article id string, fixed in a final public field by the constructor.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;

public class ActivityChangedEvent extends Event {

    public final String articleId;

    public ActivityChangedEvent(String articleId) {
        this.articleId = articleId;
    }
}
