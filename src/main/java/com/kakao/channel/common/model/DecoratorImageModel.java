/*
 * Image decorator with two separate sources. Editor-built instances carry a local media path, and
 * JSON-built instances carry a CommentImageModel parsed from the nested media object.
 */
package com.kakao.channel.common.model;

import com.google.gson.JsonObject;
import com.kakao.channel.common.constant.StringKeySet;

public class DecoratorImageModel extends DecoratorModel {

    private CommentImageModel image;
    private String mediaPath;

    /**
     * Leaves image null; only the JSON constructor fills it.
     */
    public DecoratorImageModel(Type type, String replaceToken, String mediaPath) {
        super(type, replaceToken);
        this.mediaPath = mediaPath;
    }

    public CommentImageModel getImage() {
        return image;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * Leaves mediaPath null until setMediaPath is called.
     */
    public DecoratorImageModel(JsonObject json) {
        super(json);
        image = new CommentImageModel(json.getAsJsonObject(StringKeySet.media));
    }
}
