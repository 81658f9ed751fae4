/*
 * Converts a JSON string into an ActivityModel.BlindType with BlindType.getType and returns that
 * result unchanged, so getType alone decides what an unknown string becomes.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.kakao.channel.home.ActivityModel;

import java.lang.reflect.Type;

public class BlindTypeJsonDeserializer implements JsonDeserializer<ActivityModel.BlindType> {

    @Override public ActivityModel.BlindType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ActivityModel.BlindType blindType = ActivityModel.BlindType.getType(json.getAsString());
        return blindType;
    }
}
