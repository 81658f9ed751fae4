/*
 * Copies an article's id and like count when constructed, so later changes to that ActivityModel
 * do not reach this event. A null article throws here.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;
import com.kakao.channel.home.ActivityModel;

public class ShowLikersListEvent extends Event {
    public String articleId;
    public int count;
    public ShowLikersListEvent(ActivityModel article) {
        this.articleId = article.getId();
        this.count = article.getLikeCount();
    }
}
