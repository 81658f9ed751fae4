/*
 * Mention decorator that adds the mentioned profile's numeric id to the text.
 */
package com.kakao.channel.common.model;

import com.google.gson.JsonObject;
import com.kakao.channel.common.constant.StringKeySet;

public class DecoratorProfileModel extends DecoratorModel {

    private long id;

    public DecoratorProfileModel(Type type, String text, long id) {
        super(type, text);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public DecoratorProfileModel(JsonObject json) {
        super(json);
        // The id key is read as a string and parsed. A missing or non-numeric value throws, and
        // DecoratorModel.create catches that.
        this.id = Long.parseLong(json.get(StringKeySet.id).getAsString());
    }
}
