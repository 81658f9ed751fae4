/*
 * Profile home data: the profile, its activity list and its sections.
 */
package com.kakao.channel.home;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.model.Section;

import java.util.Collections;
import java.util.List;

public class ProfileHomeModel extends BaseModel {

	private Profile profile;
	private List<ActivityModel> activities;
	private List<Section> sections;

	/**
	 * A null list is replaced with an immutable empty list, so callers can iterate the result but
	 * not add to it; sections get no such fallback.
	 */
	public List<ActivityModel> getActivities() {
		if (activities == null) {
			activities = Collections.emptyList();
		}
		return activities;
	}

	public Profile getProfileModel() {
		return profile;
	}

	public List<Section> getSections() {
		return sections;
	}
}
