/*
 * Holds read-only account data for a user: phone numbers, a secondary email, a name, a creation
 * time kept as text, and a profile. The fields are package-private and have only getters, so code
 * in other packages can only read them.
 */
package com.kakao.channel.account;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.model.Profile;

public class PlusUserModel extends BaseModel {
    String phone;
    String secondaryEmail;
    String secondaryPhone;

    String name;
    String createdAt;

    Profile personalProfile;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public Profile getPersonalProfile() {
        return personalProfile;
    }

    public String getPhone() {
        return phone;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public String getSecondaryPhone() {
        return secondaryPhone;
    }
}
