/*
 * Maps a JSON string onto LikeModel.Type through its parse method; a JSON object value makes
 * getAsString throw before parse is reached.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.kakao.channel.home.LikeModel;

import java.lang.reflect.Type;

public class LikeModelTypeJsonDeserializer implements JsonDeserializer<LikeModel.Type> {

	@Override
	public LikeModel.Type deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return LikeModel.Type.parse(json.getAsString());
	}
}
