/*
 * Groups recommended store items into four CategoryItem lists read from the "special", "event",
 * "new" and "md" arrays of one JSON object. newRecommendItemList fills each list through
 * parseCategoryItems, and the getters return those lists directly.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendItemList {
    private List<CategoryItem> eventItems;
    private List<CategoryItem> mdItems;
    private List<CategoryItem> newItems;
    private List<CategoryItem> specialItems;

    /**
     * getJSONArray throws JSONException when any of the four keys is missing or not an array, so
     * the whole parse fails and no partial object is returned. The keys are checked in the order
     * special, event, new, md.
     */
    public static RecommendItemList newRecommendItemList(JSONObject jsonObject) throws JSONException {
        RecommendItemList recommendItemList = new RecommendItemList();
        recommendItemList.specialItems = parseCategoryItems(jsonObject.getJSONArray("special"));
        recommendItemList.eventItems = parseCategoryItems(jsonObject.getJSONArray("event"));
        recommendItemList.newItems = parseCategoryItems(jsonObject.getJSONArray("new"));
        recommendItemList.mdItems = parseCategoryItems(jsonObject.getJSONArray("md"));
        return recommendItemList;
    }

    /**
     * Builds a new mutable list element by element. An element that is not a JSON object reaches
     * CategoryItem.newCategoryItem as null.
     */
    private static List<CategoryItem> parseCategoryItems(JSONArray jsonArray) {
        List<CategoryItem> categoryItemList = Collections.emptyList();
        if (jsonArray != null) {
            categoryItemList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                categoryItemList.add(CategoryItem.newCategoryItem(jsonArray.optJSONObject(i)));
            }
        }
        return categoryItemList;
    }

    public List<CategoryItem> getEventItems() {
        return this.eventItems;
    }

    public List<CategoryItem> getMdItems() {
        return this.mdItems;
    }

    public List<CategoryItem> getNewItems() {
        return this.newItems;
    }

    public List<CategoryItem> getSpecialItems() {
        return this.specialItems;
    }
}
