/*
 * Holds one report category parsed from JSON, with a fixed id and text plus a mutable selection
 * flag and free-text description. create parses one object and createList parses a whole array.
 * Equality compares ids only. The category whose id equals USER_INPUT_ID is the one whose row
 * accepts typed input.
 */
package com.kakao.channel.article;

import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.constant.StringKeySet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbuseReportCategoryItemModel extends BaseModel {
    public static final int MINIMUM_COMMENT_SIZE = 2;
    /**
     * Compared with the int id in isETCModel through widening, so category id 1 is the user-input
     * category.
     */
    private static final long USER_INPUT_ID = 1;
    private final int id;
    private final String text;
    private boolean isSelected;
    private String description;

    public AbuseReportCategoryItemModel(int id, String text) {
        this.id = id;
        this.text = text;
        this.description = null;
    }

    public static AbuseReportCategoryItemModel create(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // Stays null when either key is absent or parsing throws, and the exception is logged.
        AbuseReportCategoryItemModel item = null;
        if (jsonObject.has(StringKeySet.id) && jsonObject.has(StringKeySet.text)) {
            try {
                int id = jsonObject.getInt(StringKeySet.id);
                String text = jsonObject.getString(StringKeySet.text);
                item = new AbuseReportCategoryItemModel(id, text);
            } catch (JSONException e) {
                Logger.e(e);
            }
        }

        return item;
    }

    public static List<AbuseReportCategoryItemModel> createList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<AbuseReportCategoryItemModel> list = new ArrayList<AbuseReportCategoryItemModel>(jsonArray.length());
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            // optJSONObject yields null for non-object entries, and create then returns null. That
            // null is still added, so the list length always equals the array length; for example,
            // [{id:3,text:"x"}, 5] becomes [model, null].
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            AbuseReportCategoryItemModel item = AbuseReportCategoryItemModel.create(jsonObject);
            list.add(item);
        }

        return list;
    }

    @Override
    public boolean equals(Object o) {
        // Two items with the same id are equal regardless of text, selection or description.
        return (o instanceof AbuseReportCategoryItemModel && ((AbuseReportCategoryItemModel) o).id == this.id);
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isETCModel() {
        return id == USER_INPUT_ID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void select() {
        isSelected = true;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void unselect() {
        isSelected = false;
    }
}
