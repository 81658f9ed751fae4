/*
 * Holds a LikeModel and a position in public, non-final fields. The -1 default is always
 * overwritten by the constructor.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.home.LikeModel;

public class ReportAbusingForLikesEvent {
    public LikeModel model;
    public int position = -1;

    public ReportAbusingForLikesEvent(LikeModel model, int position) {
        this.model = model;
        this.position = position;
    }
}
