/*
 * Event holding a LikeModel and an int position. Both are final public fields read directly, with
 * no getters.
 */
package com.kakao.channel.article.event;

import com.kakao.channel.common.event.Event;
import com.kakao.channel.home.LikeModel;

public class DeleteLikeEvent extends Event {
	public final LikeModel likeModel;
	public final int position;

	public DeleteLikeEvent(LikeModel likeModel, int position){
		this.likeModel = likeModel;
		this.position = position;
	}
}
