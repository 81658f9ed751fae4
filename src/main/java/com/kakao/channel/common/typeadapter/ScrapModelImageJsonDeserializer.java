/*
 * Builds a ScrapModel.Image from a bare JSON string rather than an object, so the JSON holds the
 * image as a single value that ScrapModel.Image.create turns into the model.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.kakao.channel.home.ScrapModel;

import java.lang.reflect.Type;

public class ScrapModelImageJsonDeserializer implements JsonDeserializer<ScrapModel.Image> {

	@Override
	public ScrapModel.Image deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return ScrapModel.Image.create(json.getAsString());
	}
}
