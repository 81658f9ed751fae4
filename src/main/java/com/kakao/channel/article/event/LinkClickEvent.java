/*
 * Event carrying a single url string in a final public field.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;

public class LinkClickEvent extends Event {

    public final String url;

    public LinkClickEvent(String url) {
        this.url = url;
    }

}
