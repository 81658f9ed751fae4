/*
 * Holds per-field error message arrays for channel creation, one each for plusName, profileUri,
 * statusMessage, keyword and categoryId; the getters return the arrays themselves, null when
 * unset.
 */
package com.kakao.channel.createchannel;

import com.kakao.base.compatibility.KeepClassFromProguard;

public class CreateChanelErrorObject implements KeepClassFromProguard {
    String[] plusName;
    String[] profileUri;
    String[] statusMessage;
    String[] keyword;
    String[] categoryId;


    public String[] getCategoryId() {
        return categoryId;
    }

    public String[] getKeyword() {
        return keyword;
    }

    public String[] getPlusName() {
        return plusName;
    }

    public String[] getProfileUri() {
        return profileUri;
    }

    public String[] getStatusMessage() {
        return statusMessage;
    }
}
