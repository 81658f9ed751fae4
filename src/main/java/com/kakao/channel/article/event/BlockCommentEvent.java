/*
 * CommentViewHolder.click posts this for the block action with the comment model and its adapter
 * position.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;
import com.kakao.channel.home.CommentModel;

public class BlockCommentEvent extends Event {
    CommentModel model;
    /**
     * Only the model has a getter, so position is readable only within this package. The -1
     * default is always overwritten.
     */
    int position = -1;

    public BlockCommentEvent(CommentModel model, int position) {
        this.model = model;
        this.position = position;
    }

    public CommentModel getModel() {
        return model;
    }
}
