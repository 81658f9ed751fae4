/*
 * Builds an ActionLogData from a JSON object by converting three of its keys into typed
 * collections. The grouped_logs object becomes a map from string to lists of ActionLog, and the
 * members and categories arrays become collections of Member and ActionLogCategory, each passed to
 * its setter.
 */
package com.kakao.channel.common.typeadapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.kakao.channel.actionlog.ActionLog;
import com.kakao.channel.actionlog.ActionLogCategory;
import com.kakao.channel.actionlog.ActionLogData;
import com.kakao.channel.common.api.GsonModule;
import com.kakao.channel.common.model.Member;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ActionLogDataJsonDeserializer implements JsonDeserializer<ActionLogData> {

    @Override public ActionLogData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        if (object == null) {
            return null;
        }
        // The nested conversions use a Gson from GsonModule rather than the supplied context, so
        // they get whatever adapters that module registers, and a new instance is built on every
        // call.
        Gson gson = new GsonModule().provideGson();
        ActionLogData actionLogData = new ActionLogData();
        // A missing key gives a null element here, and Gson's fromJson returns null for a null
        // element, so the setter then receives null.
        actionLogData.setGroupedLogs(gson.fromJson(object.getAsJsonObject("grouped_logs"),
                new TypeToken<Map<String, List<ActionLog>>>() {}.getType()));
        actionLogData.setMembers(gson.fromJson(object.getAsJsonArray("members"),
                new TypeToken<Collection<Member>>() {}.getType()));
        actionLogData.setCategories(gson.fromJson(object.getAsJsonArray("categories"),
                new TypeToken<Collection<ActionLogCategory>>() {}.getType()));
        return actionLogData;
    }
}
