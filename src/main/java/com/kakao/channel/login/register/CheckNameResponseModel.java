package com.kakao.channel.login.register;

import com.kakao.base.compatibility.KeepClassFromProguard;

/**
 * The answer of the sign-up name and phone checks: status 0 accepts the value, any other status
 * comes with the message to show.
 */
public class CheckNameResponseModel implements KeepClassFromProguard {
    int status;
    String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
