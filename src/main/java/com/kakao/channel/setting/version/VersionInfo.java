/*
 * Holds the message and newest release version returned by the release-version API; it exposes
 * getters only.
 */
package com.kakao.channel.setting.version;

import com.kakao.base.model.BaseModel;

public class VersionInfo extends BaseModel {
    private String message;

    private String recentVersion;

    public String getMessage() {
        return message;
    }

    public String getRecentVersion() {
        return recentVersion;
    }
}
