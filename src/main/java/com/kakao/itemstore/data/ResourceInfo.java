/*
 * Describes one resource entry parsed from JSON by newResourceInfo: its ItemStore.ResourceType,
 * version, expiry, pack size and count. Numeric keys default to 0 and the version to "". The
 * "type" string, "" when missing, is converted by ItemStore.ResourceType.getValue. toString prints
 * all five fields on one line.
 */
package com.kakao.itemstore.data;

import com.kakao.itemstore.ItemStore;

import org.json.JSONObject;

public final class ResourceInfo {
    private int count;
    private long expiredAt;
    private long packSize;
    private ItemStore.ResourceType resourceType;
    private String version;

    /**
     * Package-private, so code in this package can create an instance whose fields keep their Java
     * defaults; outside it, newResourceInfo is the way in.
     */
    ResourceInfo() {
    }

    public static ResourceInfo newResourceInfo(JSONObject jsonObject) {
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.resourceType = ItemStore.ResourceType.getValue(jsonObject.optString("type", ""));
        resourceInfo.expiredAt = jsonObject.optLong("expired_at", 0);
        resourceInfo.version = jsonObject.optString("version", "");
        resourceInfo.packSize = jsonObject.optLong("pack_size", 0);
        resourceInfo.count = jsonObject.optInt("count", 0);
        return resourceInfo;
    }

    public int getCount() {
        return this.count;
    }

    public long getExpiredAt() {
        return this.expiredAt;
    }

    public long getPackSize() {
        return this.packSize;
    }

    public ItemStore.ResourceType getResourceType() {
        return this.resourceType;
    }

    public String getVersion() {
        return this.version;
    }

    public String toString() {
        return String.format("resourceType:%s, version:%s, expiredAt:%d, packSize:%d, count:%d",
                this.resourceType.getType(), this.version, this.expiredAt, this.packSize, this.count);
    }
}
