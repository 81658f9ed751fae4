/*
 * Holds a channel's id and name together with an array of its push setting entries, readable only
 * through getters.
 */
package com.kakao.channel.setting;

import com.kakao.base.model.BaseModel;

public class SettingsPushModel extends BaseModel {

	private long channelId;
	private String channelName;

	private PushSettingItemModel[] pushSettings;

	public long getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public PushSettingItemModel[] getPushSettings() {
		return pushSettings;
	}
}
