/*
 * An immutable entry of a store tab, built by newTabItem from "item_id", "item_version",
 * "expired_at" and "available_to_buy".
 */
package com.kakao.itemstore.data;

import org.json.JSONObject;

public final class TabItem {
    private final long expiredAt;
    private final String itemId;
    private final boolean availableToBuy;
    private final String version;

    TabItem(String itemId, String version, long expiredAt, boolean availableToBuy) {
        this.itemId = itemId;
        this.version = version;
        this.expiredAt = expiredAt;
        this.availableToBuy = availableToBuy;
    }

    /**
     * Missing keys give "" for itemId and version and 0 for expiredAt. availableToBuy defaults to
     * true instead, so an item counts as purchasable unless the JSON sends false.
     */
    public static TabItem newTabItem(JSONObject jsonObject) {
        return new TabItem(
                jsonObject.optString("item_id"),
                jsonObject.optString("item_version", ""),
                jsonObject.optLong("expired_at", 0),
                jsonObject.optBoolean("available_to_buy", true));
    }

    public long getExpiredAt() {
        return this.expiredAt;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean isAvailableToBuy() {
        return this.availableToBuy;
    }

    public String toString() {
        return String.format("itemId:%s, version:%s, expiredAt:%d, availableToBuy:%s",
                this.itemId, this.version, this.expiredAt, String.valueOf(this.availableToBuy));
    }
}
