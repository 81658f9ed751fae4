/*
 * Scheduled post wrapper: the activity, its posting time, a status code and a line limit;
 * postStatus and maxLine stay zero until set.
 */
package com.kakao.channel.home;

import com.kakao.base.model.BaseModel;

public class PlusScheduledActivityModel extends BaseModel {
	String postAt;
	int postStatus = 0;
	int maxLine = 0;
	ActivityModel activity;

	public ActivityModel getActivity() {
		return activity;
	}

	public int getMaxLine() {
		return maxLine;
	}

	public String getPostAt() {
		return postAt;
	}

	public int getPostStatus() {
		return postStatus;
	}

	public void setActivity(ActivityModel activity) {
		this.activity = activity;
	}

	public void setMaxLine(int maxLine) {
		this.maxLine = maxLine;
	}

	public void setPostAt(String postAt) {
		this.postAt = postAt;
	}

	public void setPostStatus(int postStatus) {
		this.postStatus = postStatus;
	}

}
