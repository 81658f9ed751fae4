/*
 * Holds an SMS token's expiry as a string and as a number that stays 0 until something sets it.
 */
package com.kakao.channel.login.register;

import com.kakao.base.compatibility.KeepClassFromProguard;

public class SmsTokenResponse implements KeepClassFromProguard {

    String expiresAt;
    int expiresIn = 0;


    public String getExpiresAt()
    {
        return expiresAt;
    }


    public int getExpiresIn()
    {
        return expiresIn;
    }
}
