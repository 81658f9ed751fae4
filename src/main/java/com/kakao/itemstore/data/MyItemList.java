/*
 * Parses the owned-items response into three parts: the server time from "now", optional embedded
 * item strings, and the "my_items" array. parseMyItems turns each element of that array into a
 * MyItem. Only currentTime and myItems have getters, and getMyItems returns the stored list
 * itself.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MyItemList {
    private long currentTime;
    private List<String> embeddedItems;
    private List<MyItem> myItems;

    private MyItemList() {
    }

    public static MyItemList newMyItemList(JSONObject jsonObject) {
        MyItemList myItemList = new MyItemList();
        myItemList.currentTime = jsonObject.optLong("now", 0);
        JSONArray embeddedArray = jsonObject.optJSONArray("embedded_items");
        // embeddedItems stays null unless the array exists and has at least one element; each
        // element is read as a string, with "" as the fallback.
        if (embeddedArray != null && embeddedArray.length() > 0) {
            myItemList.embeddedItems = new ArrayList<>(embeddedArray.length());
            for (int i = 0; i < embeddedArray.length(); i++) {
                myItemList.embeddedItems.add(embeddedArray.optString(i, ""));
            }
        }
        myItemList.myItems = parseMyItems(jsonObject.optJSONArray("my_items"));
        return myItemList;
    }

    /**
     * Returns the shared immutable empty list when the array is absent, and a new mutable
     * ArrayList otherwise.
     */
    private static List<MyItem> parseMyItems(JSONArray jsonArray) {
        List<MyItem> myItemList = Collections.emptyList();
        if (jsonArray != null) {
            myItemList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                myItemList.add(MyItem.newMyItem(jsonArray.optJSONObject(i)));
            }
        }
        return myItemList;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public List<MyItem> getMyItems() {
        return this.myItems;
    }

    public String toString() {
        if (this.myItems == null) {
            return "items is null.";
        }
        return this.myItems.toString();
    }
}
