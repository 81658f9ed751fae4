/*
 * Reads a Relationship from a JSON string through Relationship.parse, which alone decides how each
 * string, including an unknown one, is mapped.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.kakao.channel.common.model.Relationship;

import java.lang.reflect.Type;

public class RelationshipJsonDeserializer implements JsonDeserializer<Relationship> {

	@Override
	public Relationship deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return Relationship.parse(json.getAsString());
	}
}
