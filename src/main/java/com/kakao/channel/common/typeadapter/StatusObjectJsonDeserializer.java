/*
 * Chooses the StatusObject subtype from the object_type key and builds that subtype through the
 * deserialization context.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.model.StatusObject;
import com.kakao.channel.common.model.TextObject;

import java.lang.reflect.Type;

public class StatusObjectJsonDeserializer implements JsonDeserializer<StatusObject> {

    @Override public StatusObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonElement object = json.getAsJsonObject().get(StringKeySet.object_type);
        // Only the value text is handled, giving a TextObject, and every other value yields null.
        // A missing object_type key leaves object null, so getAsString throws.
        if ("text".equals(object.getAsString())) {
            return context.deserialize(json, TextObject.class);
        } else {
            return null;
        }
    }
}
