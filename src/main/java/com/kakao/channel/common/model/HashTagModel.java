/*
 * Value object for one hashtag string plus a priority. Equality and hashing use both fields, and
 * createList turns a JSON array of strings into models in array order.
 */
package com.kakao.channel.common.model;

import com.kakao.base.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HashTagModel extends BaseModel {
    private final String hashTag;
    /**
     * Not assigned by any constructor or method here, so models built by createList keep priority
     * 0.
     */
    private int priority;

    public HashTagModel(String hashTag) {
        this.hashTag = hashTag;
    }

    /**
     * A null array yields an empty mutable list. A failing element read propagates JSONException,
     * so no partial list is returned.
     */
    public static List<HashTagModel> createList(JSONArray jsonArray) throws JSONException {
        List<HashTagModel> hashTags = new ArrayList<HashTagModel>();
        if (jsonArray == null) {
            return hashTags;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            String tag = jsonArray.getString(i);
            hashTags.add(new HashTagModel(tag));
        }

        return hashTags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check rather than instanceof, so a subclass instance never equals a
        // HashTagModel.
        if (o == null || o.getClass() != HashTagModel.class) return false;

        HashTagModel hashTag1 = (HashTagModel) o;

        if (priority != hashTag1.priority) return false;
        if (hashTag != null) return hashTag.equals(hashTag1.hashTag);
        else return hashTag1.hashTag == null;
    }

    public String getHashTag() {
        return hashTag;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int hashCode() {
        // Mirrors equals; for example, a null tag with priority 3 hashes to 3.
        int result = hashTag != null ? hashTag.hashCode() : 0;
        result = 31 * result + priority;
        return result;
    }

    @Override
    public String toString() {
        return "HashTagModel{" +
                "hashTag='" + hashTag + '\'' +
                ", priority=" + priority +
                '}';
    }
}
