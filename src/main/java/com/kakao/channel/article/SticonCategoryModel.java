/*
 * Parses categories from JSON: create builds one from an object, reading only its id, and
 * createList turns a JSON array string into a list by calling create on each element.
 */
package com.kakao.channel.article;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.constant.StringKeySet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SticonCategoryModel extends BaseModel {
    private String id;

    private boolean active;

    /**
     * Returns null for a null object; a missing id key gives an empty string, as optString does by
     * default.
     */
    public static SticonCategoryModel create(JSONObject json) {
        if (json == null) {
            return null;
        }
        SticonCategoryModel stickerCategory = new SticonCategoryModel();
        stickerCategory.id = json.optString(StringKeySet.id);
        return stickerCategory;
    }

    public static ArrayList<SticonCategoryModel> createList(String response) {
        ArrayList<SticonCategoryModel> stickerCategories = new ArrayList<>();
        // On a malformed string or a non-object element, the exception is printed and the items
        // parsed so far are returned, so a failure gives a partial or empty list rather than an
        // error.
        try {
            JSONArray json = new JSONArray(response);
            for (int i = 0; i < json.length(); ++i) {
                stickerCategories.add(SticonCategoryModel.create(json.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stickerCategories;
    }

    public String getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

}
