/*
 * Holds read-only account settings: whether a channel can be created, a creation limit, and a
 * post-update expiry value, each returned unconverted.
 */
package com.kakao.channel.account;

import com.kakao.base.model.BaseModel;

public class SettingsModel extends BaseModel {
    boolean channelCreatable;
    int channelCreateLimit;
    long postUpdateExpires;

    public boolean getChannelCreatable() {
        return channelCreatable;
    }

    public int getChannelCreateLimit() {
        return channelCreateLimit;
    }

    public long getPostUpdateExpires() {
        return postUpdateExpires;
    }
}
