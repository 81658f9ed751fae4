/*
 * An immutable record of one owned item, built by newMyItem from "item_id", "item_version" and
 * "expired_at".
 */
package com.kakao.itemstore.data;

import org.json.JSONObject;

public final class MyItem {
    private final long expiredAt;
    private final String itemId;
    private final String version;

    /**
     * Package-private, so code in this package can build an instance without JSON.
     */
    MyItem(String itemId, String version, long expiredAt) {
        this.itemId = itemId;
        this.version = version;
        this.expiredAt = expiredAt;
    }

    /**
     * A missing key gives "" for either string and 0 for expiredAt.
     */
    public static MyItem newMyItem(JSONObject jsonObject) {
        return new MyItem(
                jsonObject.optString("item_id"),
                jsonObject.optString("item_version", ""),
                jsonObject.optLong("expired_at", 0));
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

    public String toString() {
        return String.format("itemId:%s, version:%s, expiredAt:%d",
                this.itemId, this.version, this.expiredAt);
    }
}
