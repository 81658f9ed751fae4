/*
 * Event wrapping one ScrapModel, set by the constructor and returned by getScrapModel. It holds no
 * other state.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;
import com.kakao.channel.home.ScrapModel;

public class OpenScrapImageEvent extends Event {
    ScrapModel scrapModel;

    public OpenScrapImageEvent(ScrapModel scrapModel) {
        this.scrapModel = scrapModel;
    }

    public ScrapModel getScrapModel() {
        return scrapModel;
    }
}
