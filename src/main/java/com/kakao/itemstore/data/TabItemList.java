/*
 * Parses a tab listing response: the server time from "now" (0 when absent) and the "tab_items"
 * array, which parseTabItems converts element by element through TabItem.newTabItem. getTabItems
 * returns the stored list itself.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TabItemList {
    private long currentTime;
    private List<TabItem> tabItems;

    private TabItemList() {
    }

    public static TabItemList newTabItemList(JSONObject jsonObject) {
        TabItemList tabItemList = new TabItemList();
        tabItemList.currentTime = jsonObject.optLong("now", 0);
        tabItemList.tabItems = parseTabItems(jsonObject.optJSONArray("tab_items"));
        return tabItemList;
    }

    /**
     * A missing "tab_items" key yields the shared immutable empty list; otherwise a new mutable
     * ArrayList is returned.
     */
    private static List<TabItem> parseTabItems(JSONArray jsonArray) {
        List<TabItem> tabItemList = Collections.emptyList();
        if (jsonArray != null) {
            tabItemList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                tabItemList.add(TabItem.newTabItem(jsonArray.optJSONObject(i)));
            }
        }
        return tabItemList;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public List<TabItem> getTabItems() {
        return this.tabItems;
    }

    /**
     * Prints through List.toString, which calls TabItem.toString for each entry.
     */
    public String toString() {
        if (this.tabItems == null) {
            return "items is null.";
        }
        return this.tabItems.toString();
    }
}
