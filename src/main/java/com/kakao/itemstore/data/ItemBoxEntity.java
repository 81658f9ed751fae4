/*
 * Holds one item-box entry that newItemBoxItem parses from a JSON object; each string field falls
 * back to "" when its key is missing. The expired flag is not part of the JSON. ItemBox sets it
 * after parsing, so it stays false for entries built any other way.
 */
package com.kakao.itemstore.data;

import org.json.JSONObject;

public final class ItemBoxEntity {
    private String downloadTitle;
    private String durationLabel;
    private int entityId;
    private boolean expired;
    private String id;
    private String name;
    private String title;
    private String titleImagePath;
    private String version;

    private ItemBoxEntity() {
    }

    public static ItemBoxEntity newItemBoxItem(JSONObject jsonObject) {
        ItemBoxEntity itemBoxEntity = new ItemBoxEntity();
        // Keeps two separate identifiers: id is the string under "item_id" ("" when absent), and
        // entityId is the int under "id", which reads 0 when absent or not numeric.
        itemBoxEntity.id = jsonObject.optString("item_id");
        itemBoxEntity.entityId = jsonObject.optInt("id");
        itemBoxEntity.title = jsonObject.optString("title", "");
        itemBoxEntity.name = jsonObject.optString("name", "");
        itemBoxEntity.durationLabel = jsonObject.optString("duration", "");
        itemBoxEntity.downloadTitle = jsonObject.optString("dw_title", "");
        itemBoxEntity.titleImagePath = jsonObject.optString("title_image", "");
        itemBoxEntity.version = jsonObject.optString("version", "");
        return itemBoxEntity;
    }

    public String getDownloadTitle() {
        return this.downloadTitle;
    }

    public String getDurationLabel() {
        return this.durationLabel;
    }

    public int getEntityId() {
        return this.entityId;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleImagePath() {
        return this.titleImagePath;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean isExpired() {
        return this.expired;
    }

    /**
     * Package-private, so only classes in this package, such as ItemBox, can change the flag after
     * construction.
     */
    void setExpired(boolean expired) {
        this.expired = expired;
    }
}
