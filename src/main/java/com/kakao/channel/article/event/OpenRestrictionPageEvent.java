/*
 * Event holding one url string in a private field, set only by the constructor and read through
 * its getter.
 */
package com.kakao.channel.article.event;

public class OpenRestrictionPageEvent {
    private String restrictionUrl;

    public OpenRestrictionPageEvent(String url) {
        this.restrictionUrl = url;
    }

    public String getRestrictionUrl() {
        return restrictionUrl;
    }


}
