/*
 * Pairs an Action with a BaseModel. CommentViewHolder posts LIKE_LIST with a CommentModel only
 * when that comment has at least one like.
 */
package com.kakao.channel.article.event;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.event.Event;

public class CommentActionEvent extends Event {
	public final Action action;
	public final BaseModel model;

	public CommentActionEvent(Action action, BaseModel model){
		this.action = action;
		this.model = model;
	}

	public enum Action {
		LIKE, CANCEL_LIKE, LIKE_LIST, ADD_OR_DELETE_COMMENT
	}
}
