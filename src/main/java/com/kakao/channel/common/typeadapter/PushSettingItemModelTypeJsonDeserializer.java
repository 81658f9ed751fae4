/*
 * Reads a push setting's type from a JSON string by delegating to PushSettingItemModel.Type.parse;
 * the element must be a primitive or a single-element array, or getAsString throws.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.kakao.channel.setting.PushSettingItemModel;

import java.lang.reflect.Type;

public class PushSettingItemModelTypeJsonDeserializer implements JsonDeserializer<PushSettingItemModel.Type> {

    @Override public PushSettingItemModel.Type deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return PushSettingItemModel.Type.parse(json.getAsString());
    }
}
