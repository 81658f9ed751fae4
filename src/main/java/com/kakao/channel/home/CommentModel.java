/*
 * Holds one comment on an activity: its writer profile, text, creation time, decorators, hidden
 * flag, like count and liked flag, with getters for all of them and a setter only for hidden.
 */
package com.kakao.channel.home;

import com.kakao.base.model.BaseModel;
import com.kakao.base.util.DateUtil;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.Profile;

public class CommentModel extends BaseModel {

	private long id;
	private String activityId;
	private Profile writer;
	private String text;
	private String createdAt;
	private DecoratorModel[] decorators;
	private boolean hidden;
	/**
	 * likeCount and liked are public, so they can be changed directly, while hidden changes only
	 * through setHidden.
	 */
	public int likeCount;
	public boolean liked;

	public String getActivityId() {
		return activityId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public DecoratorModel[] getDecorators() {
		return decorators;
	}

	public long getId() {
		return id;
	}

	public int getLikeCount() {
		return likeCount;
	}

	/**
	 * Formats the raw createdAt through DateUtil on every call; the result is not cached.
	 */
	public String getPrintableCreatedAt() {

		return DateUtil.getPrintableValue(createdAt);
	}

	public String getText() {
		return text;
	}

	public Profile getWriter() {
		return writer;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

}
