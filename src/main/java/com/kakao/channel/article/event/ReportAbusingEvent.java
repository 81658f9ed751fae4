/*
 * CommentViewHolder.click posts this for the abuse-report action. Only the model has a getter, so
 * position is readable only within this package.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.home.CommentModel;

public class ReportAbusingEvent {
    CommentModel model;
    int position = -1;

    public ReportAbusingEvent(CommentModel model, int position) {
        this.model = model;
        this.position = position;
    }

    public CommentModel getModel() {
        return model;
    }
}
