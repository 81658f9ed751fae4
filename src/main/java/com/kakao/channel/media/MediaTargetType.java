/*
 * Names the targets a media item can be attached to, each with a type string from StringKeySet
 * and, for BACKGROUND and PROFILE only, a settings path; valueFromString maps a type string back
 * to its constant.
 */
package com.kakao.channel.media;

import com.kakao.channel.common.constant.StringKeySet;

public enum MediaTargetType {
    ARTICLE(StringKeySet.ARTICLE, null),
    ARTICLE_ADD(StringKeySet.ARTICLE_ADD, null),
    ARTICLE_THUMBNAIL(StringKeySet.ARTICLE_THUMBNAIL, null),
    BACKGROUND(StringKeySet.BACKGROUND, "/settings/profile/image/background"),
    PROFILE(StringKeySet.PROFILE, "/settings/profile/image/profile"),
    COMMENT(StringKeySet.COMMENT, null),
    MESSAGE(StringKeySet.message, null);

    private final String type;
    private final String url;

    MediaTargetType(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    /**
     * True exactly for the two constants that carry a non-null url; giving another constant a url
     * needs a matching change here.
     */
    public boolean existUrl() {
        if (this == BACKGROUND || this == PROFILE) {
            return true;
        } else {
            return false;
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Linear scan over all constants by type string; a name that matches none gives null.
     */
    public static MediaTargetType valueFromString(String name) {
        for (MediaTargetType value : MediaTargetType.values()) {
            if (value.type.equals(name)) {
                return value;
            }
        }
        return null;
    }
}
