/*
 * Event that FeedActivityItemLayout posts when the more button of a scheduled item is tapped. It
 * carries the item id, postAt, list position, the scheduled post status and the model's blind
 * type.
 */
package com.kakao.channel.home.feed;

import com.kakao.channel.home.ActivityModel;

public class DelayedPostMoreClickEvent {
    public final String id;
    public final String postAt;
    public final int position;
    public final int postStatus;
    public ActivityModel.BlindType blindType;

    public DelayedPostMoreClickEvent(String id, String postAt, int position, int postStatus, ActivityModel.BlindType blindType) {
        this.id = id;
        this.postAt = postAt;
        this.position = position;
        this.postStatus = postStatus;
        this.blindType = blindType;
    }
}
