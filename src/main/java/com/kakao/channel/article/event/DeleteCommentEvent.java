/*
 * Final pair of comment model and adapter position, posted by CommentViewHolder.click for the
 * delete action.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.home.CommentModel;

public class DeleteCommentEvent {
	public final CommentModel model;
	public final int position;

	public DeleteCommentEvent(CommentModel model, int position) {
		this.model = model;
		this.position = position;
	}
}
