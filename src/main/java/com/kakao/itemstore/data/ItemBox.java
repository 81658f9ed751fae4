/*
 * Builds a user's item box from one JSON response: five display strings and two lists of entries.
 * newItemBox is the only way to get an instance. It reads each string with "" as the fallback and
 * hands the "valid_items" and "expired_items" arrays to getItemBoxEntities, which sets each
 * entry's expired flag from the array it came from. The getters return the stored lists
 * themselves, so callers share them with this object.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ItemBox {
    private String emptyTitle;
    private List<ItemBoxEntity> expiredItems;
    private String restoreTitle;
    private String restoreUrl;
    private String settingTitle;
    private String settingUrl;
    private List<ItemBoxEntity> validItems;

    private ItemBox() {
    }

    /**
     * Always returns a new mutable list, which is empty when the array is absent. The expired flag
     * is set here because ItemBoxEntity does not read it from JSON.
     */
    private static List<ItemBoxEntity> getItemBoxEntities(JSONArray array, boolean expired) {
        List<ItemBoxEntity> entityList = new ArrayList<>();
        if (array == null) {
            return entityList;
        }
        for (int i = 0; i < array.length(); ++i) {
            ItemBoxEntity entity = ItemBoxEntity.newItemBoxItem(array.optJSONObject(i));
            entity.setExpired(expired);
            entityList.add(entity);
        }
        return entityList;
    }

    public static ItemBox newItemBox(JSONObject jsonObject) {
        ItemBox itemBox = new ItemBox();
        itemBox.settingUrl = jsonObject.optString("setting_url", "");
        itemBox.settingTitle = jsonObject.optString("setting_title", "");
        itemBox.restoreUrl = jsonObject.optString("restore_url", "");
        itemBox.restoreTitle = jsonObject.optString("restore_title", "");
        itemBox.emptyTitle = jsonObject.optString("empty_title", "");
        // Entries from validItems get expired=false and entries from expiredItems get true; a
        // missing key yields an empty list rather than null.
        itemBox.validItems = getItemBoxEntities(jsonObject.optJSONArray("valid_items"), false);
        itemBox.expiredItems = getItemBoxEntities(jsonObject.optJSONArray("expired_items"), true);
        return itemBox;
    }

    public String getEmptyTitle() {
        return this.emptyTitle;
    }

    public List<ItemBoxEntity> getExpiredItems() {
        return this.expiredItems;
    }

    public String getRestoreTitle() {
        return this.restoreTitle;
    }

    public String getRestoreUrl() {
        return this.restoreUrl;
    }

    public String getSettingTitle() {
        return this.settingTitle;
    }

    public String getSettingUrl() {
        return this.settingUrl;
    }

    public List<ItemBoxEntity> getValidItems() {
        return this.validItems;
    }
}
