/*
 * Snapshots an article's id and one of two counts, chosen by isShare, when the event is built.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;
import com.kakao.channel.home.ActivityModel;

public class ShowSharedPeopleListEvent extends Event {
    String articleId;
    int count;
    public final boolean isShare;

    public ShowSharedPeopleListEvent(ActivityModel model, boolean isShare) {
        this.isShare = isShare;
        this.articleId = model.getId();
        // Example: isShare true for an article with 5 shares and 2 sympathies stores 5; false
        // stores 2.
        this.count = isShare ? model.getShareCount() : model.getSympathyCount();
    }

    public String getArticleId() {
        return articleId;
    }

    public int getCount() {
        return count;
    }
}
