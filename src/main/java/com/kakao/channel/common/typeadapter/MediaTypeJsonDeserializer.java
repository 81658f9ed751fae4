/*
 * Turns a JSON string into an ActivityModel.MediaType with MediaType.parse and returns that result
 * as is, so unrecognized strings map to whatever parse returns for them.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.kakao.channel.home.ActivityModel;

import java.lang.reflect.Type;

public class MediaTypeJsonDeserializer implements JsonDeserializer<ActivityModel.MediaType> {

	@Override
	public ActivityModel.MediaType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		ActivityModel.MediaType mediaType = ActivityModel.MediaType.parse(json.getAsString());
		return mediaType;
	}
}
