/*
 * Event holding a single long id. The -1 default is always replaced by the constructor argument.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;

public class GoProfileHomeEvent extends Event {
    long id = -1;

    public GoProfileHomeEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
