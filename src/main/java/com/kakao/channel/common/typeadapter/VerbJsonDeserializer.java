/*
 * Maps a JSON string to an ActivityModel.Verb by calling Verb.parse and returning its result
 * unchanged, so parse alone defines how unknown verbs are handled.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.kakao.channel.home.ActivityModel;

import java.lang.reflect.Type;

public class VerbJsonDeserializer implements JsonDeserializer<ActivityModel.Verb> {

	@Override
	public ActivityModel.Verb deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		ActivityModel.Verb verb = ActivityModel.Verb.parse(json.getAsString());
		return verb;
	}
}
