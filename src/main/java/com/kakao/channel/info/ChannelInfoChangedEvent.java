/*
 * Carries the newly fetched settings profile to EventBus subscribers after ChannelInfoActivity
 * loads it.
 */
package com.kakao.channel.info;

public class ChannelInfoChangedEvent {

    SettingsProfileModel channelInfo;

    public ChannelInfoChangedEvent(SettingsProfileModel channelInfo) {
        this.channelInfo = channelInfo;
    }

    public SettingsProfileModel getChannelInfo() {
        return channelInfo;
    }

}
