/*
 * Hands the whole JSON object to DecoratorModel.create, which builds the model; the element must
 * be a JSON object, since getAsJsonObject throws for any other kind.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.kakao.channel.common.model.DecoratorModel;

import java.lang.reflect.Type;

public class DecoratorModelJsonDeserializer implements JsonDeserializer<DecoratorModel> {

    @Override public DecoratorModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return DecoratorModel.create(json.getAsJsonObject());
    }
}
