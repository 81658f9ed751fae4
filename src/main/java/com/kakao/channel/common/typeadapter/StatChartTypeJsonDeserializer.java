/*
 * Converts a JSON string naming a chart kind into DetailedStatModel.StatChartType by calling its
 * parse method, and returns parse's result without further checks.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.kakao.channel.stat.model.DetailedStatModel;

import java.lang.reflect.Type;

public class StatChartTypeJsonDeserializer implements JsonDeserializer<DetailedStatModel.StatChartType> {

    @Override public DetailedStatModel.StatChartType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return DetailedStatModel.StatChartType.parse(json.getAsString());
    }
}
