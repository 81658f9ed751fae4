/*
 * Event carrying the ActivityModel whose image was tapped, the View it came from and an int
 * position, each read back through a getter.
 */
package com.kakao.channel.article.event;

import android.view.View;

import com.kakao.channel.common.event.Event;
import com.kakao.channel.home.ActivityModel;

public class ArticleImageClickedEvent extends Event {
    ActivityModel model;
    View source;
    /**
     * The 0 default never survives, since the only constructor always assigns the passed position.
     */
    int position = 0;

    public ArticleImageClickedEvent(ActivityModel model, View source, int position) {
        this.model = model;
        this.source = source;
        this.position = position;
    }

    public ActivityModel getModel() {
        return model;
    }

    public View getSource() {
        return source;
    }

    public int getPosition() {
        return position;
    }
}
