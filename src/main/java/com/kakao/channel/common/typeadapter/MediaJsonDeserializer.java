/*
 * Picks the concrete Media subclass from the shape of the JSON object, then lets the supplied
 * context build it, so the subclass's normal field mapping applies. A preview_url key selects
 * VideoMedia even when its value is null, and any other object becomes ImageMedia.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;
import com.kakao.channel.home.VideoMedia;

import java.lang.reflect.Type;

public class MediaJsonDeserializer implements JsonDeserializer<Media> {

    @Override public Media deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject mediaObject = json.getAsJsonObject();
        if (mediaObject.has("preview_url")) {
            return context.deserialize(json, VideoMedia.class);
        } else {
            return context.deserialize(json, ImageMedia.class);
        }
    }
}
