/*
 * Groups Gson adapters for Android platform types as static nested classes. A Uri is written as
 * its toString form and read back with Uri.parse. A Rect is only read, from an object with integer
 * left, top, right and bottom keys.
 */
package com.kakao.channel.common.typeadapter;

import android.graphics.Rect;
import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serialize, Deserialize 가 필요한 클래스를 정의하는 부분
 * GsonSerializer.RectDeserializer, GsonSerializer.UriSerializer 와 같이 접근하면 된다
 */

public class GsonSerializer {

    public static class UriSerializer implements JsonSerializer<Uri> {

        @Override public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }
    }

    public static class UriDeserializer implements JsonDeserializer<Uri> {

        @Override public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return Uri.parse(json.getAsString());
        }
    }

    public static class RectDeserializer implements JsonDeserializer<Rect> {

        @Override public Rect deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject rectObject = json.getAsJsonObject();
            // All four keys must be present and numeric, because a missing key makes get return
            // null and the call then throws. For example, left 0, top 10, right 100 and bottom 60
            // give a Rect 100 wide and 50 high.
            return new Rect(rectObject.get("left").getAsInt(), rectObject.get("top").getAsInt(), rectObject.get("right").getAsInt(), rectObject.get("bottom").getAsInt());
        }
    }
}
