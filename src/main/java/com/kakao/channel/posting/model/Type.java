/*
 * Maps each attachment component class to the type string used in JSON and as its text form. Both
 * lookups scan all values and return null when nothing matches. The class lookup uses equals, so a
 * subclass of a listed component class is not found.
 */
package com.kakao.channel.posting.model;

import com.google.gson.annotations.SerializedName;

public enum Type {
    @SerializedName("video") Video(MediaComponent.VideoComponent.class, "video")
    , @SerializedName("gif") Gif(MediaComponent.GifComponent.class, "gif")
    , @SerializedName("image") Image(MediaComponent.ImageComponent.class, "image")
    , @SerializedName("scrap") Scrap(ScrapComponent.class, "scrap");;

    private final Class<? extends EssentialComponent> clazz;
    private final String type;

    Type(Class<? extends EssentialComponent> clazz, String type) {
        this.clazz = clazz;
        this.type = type;
    }

    public static Type getType(Class<? extends EssentialComponent> clazz) {
        for (Type type : values()) {
            if (type.clazz.equals(clazz)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return type;
    }

    /**
     * Matching is exact and case-sensitive: "video" finds Video, but "Video" returns null.
     */
    public static Type getType(String type) {
        for (Type typeValue : values()) {
            if (typeValue.type.equals(type)) {
                return typeValue;
            }
        }
        return null;
    }

}
