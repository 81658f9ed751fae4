/*
 * Gson adapter for MyItemList that reparses the Gson object's JSON text as an org.json JSONObject
 * and passes it to MyItemList.newMyItemList.
 */
package com.kakao.digital_item.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kakao.base.log.Logger;
import com.kakao.itemstore.data.MyItemList;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class MyItemListDeserializer implements JsonDeserializer<MyItemList> {
    @Override
    public MyItemList deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) {

        try {
            // getAsJsonObject throws IllegalStateException for a non-object element, which
            // propagates out of this method.
            final JsonObject jsonObject = element.getAsJsonObject();
            final JSONObject json = new JSONObject(jsonObject.toString());
            return MyItemList.newMyItemList(json);
        } catch (final JSONException e) {
            Logger.e(e);
        }
        // After a logged JSONException the deserialized value is null.
        return null;
    }
}
