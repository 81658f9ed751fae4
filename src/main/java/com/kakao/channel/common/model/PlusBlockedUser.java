/*
 * Read-only record of a blocked profile with its entry id and creation time, filled through
 * package-private fields.
 */
package com.kakao.channel.common.model;

import com.kakao.base.model.BaseModel;

public class PlusBlockedUser extends BaseModel {
    long id;
    String createdAt;
    Profile blockedProfile;

    public Profile getBlockedProfile() {
        return blockedProfile;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return id;
    }
}
