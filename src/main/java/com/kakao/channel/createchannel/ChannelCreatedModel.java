/*
 * Profile data extended with a warning message read through getWarningMessage.
 */
package com.kakao.channel.createchannel;

import com.kakao.channel.common.model.Profile;

public class ChannelCreatedModel extends Profile {
	String warningMessage;

	public String getWarningMessage() {
		return warningMessage;
	}
}
