package com.kakao.channel.common.account;

/**
 * The signed-in account: the body of GET /sp/settings/personal_profile, kept by AccountPreference
 * as snake_case JSON.
 */
public class AccountModel {
    private long id;
    private String email;
    private String birthday;
    private boolean needVerify;

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }
}
