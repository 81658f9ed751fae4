/*
 * Serializable summary of one media section: its kind, an item count and a media URL. Gson maps
 * lowercase type names onto the enum.
 */
package com.kakao.channel.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Section implements Serializable {
    public enum Type {
        @SerializedName("photos") Photos,
        @SerializedName("videos") Videos,
        @SerializedName("music") Music,
        @SerializedName("scheduled") Scheduled
    }

    Type type;
    int count;
    String mediaUrl;

    public int getCount() {
        return count;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public Type getType() {
        return type;
    }
}
