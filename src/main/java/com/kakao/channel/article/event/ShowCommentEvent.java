/*
 * CommentViewHolder.click posts this for the show action, with the comment and its adapter
 * position at tap time.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;
import com.kakao.channel.home.CommentModel;

public class ShowCommentEvent extends Event {

	public final CommentModel model;
	public final int position;

	public ShowCommentEvent(CommentModel model, int position) {
		this.model = model;
		this.position = position;
	}
}
