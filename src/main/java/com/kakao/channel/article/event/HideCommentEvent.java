/*
 * CommentViewHolder.click posts this for the hide action, with the comment and its adapter
 * position at tap time.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;
import com.kakao.channel.home.CommentModel;

public class HideCommentEvent extends Event {

	public final CommentModel model;
	public final int position;

	public HideCommentEvent(CommentModel model, int position) {
		this.model = model;
		this.position = position;
	}
}
