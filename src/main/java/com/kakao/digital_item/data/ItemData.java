/*
 * Holds one emoticon package's description and converts it to and from a JSON object whose keys
 * are the COL_JS_ constants. newItemData fills the thirteen described fields with opt reads, so
 * absent keys become empty strings, false or zero rather than errors. toJSONObject writes the same
 * thirteen keys back, and that text is what ItemEntity keeps in its extras column. The item id is
 * not part of the JSON: it is set separately, and getResourceList uses it to build per-image file
 * names for a lazily made list of ItemResource objects.
 */
package com.kakao.digital_item.data;

import com.kakao.digital_item.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * {@link ItemEntity} 에 저장될 이모티콘 패키지의 정보들을 담는 DTO.
 */
public class ItemData {

    private static final String COL_JS_NAME = "name";
    private static final String COL_JS_TITLE = "title";
    private static final String COL_JS_IMAGE_URL = "image_url";
    private static final String COL_JS_ICON_URL_ON = "icon_url_on_android";
    private static final String COL_JS_ICON_URL_OFF = "icon_url_off_android";
    private static final String COL_JS_EMBEDDED = "embedded";
    private static final String COL_JS_EXPIRED_AT = "expired_at";
    private static final String COL_JS_IS_EXPIRED = "is_expired";
    private static final String COL_JS_IS_UPDATED = "is_updated";
    private static final String COL_JS_IS_PURCHASABLE = "is_purchasable";
    private static final String COL_JS_RESOURCE_COUNT = "resource_count";
    private static final String COL_JS_RESOURCE_TYPE = "resource_type";
    private static final String COL_JS_VERSION = "version";

    protected String name;
    protected String title;
    protected String imageUrl;
    protected String version;
    protected String iconUrlOn;
    protected String iconUrlOff;
    protected boolean embedded;
    protected long expiredAt;
    protected boolean isExpired;
    protected boolean isUpdated;
    protected boolean isPurchasable;
    protected int resourceCount;
    protected String resourceType;

    /**
     * Built lazily by getResourceList and never written to JSON, so an object rebuilt from
     * toJSONObject output starts without it.
     */
    private List<ItemResource> resources;

    /**
     * Also kept out of the JSON, so ItemEntity stamps it in through setItemId after parsing or
     * before serializing.
     */
    private String itemId;

    protected ItemData() {
        // 하위 클래스 생성용
    }

    protected ItemData(final String name
            , final String title
            , final String imageUrl
            , final String version
            , final String iconUrlOn
            , final String iconUrlOff
            , final boolean embedded
            , final long expiredAt
            , final boolean isExpired
            , final boolean isUpdated
            , final boolean isPurchasable
            , final int resourceCount
            , final String resourceType
    ) {
        this.name = name;
        this.title = title;
        this.imageUrl = imageUrl;
        this.version = version;
        this.iconUrlOn = iconUrlOn;
        this.iconUrlOff = iconUrlOff;
        this.embedded = embedded;
        this.expiredAt = expiredAt;
        this.isExpired = isExpired;
        this.isUpdated = isUpdated;
        this.isPurchasable = isPurchasable;
        this.resourceCount = resourceCount;
        this.resourceType = resourceType;
    }

    /**
     * Returns null only for a null input; optString, optBoolean, optLong and optInt give "", false
     * and 0 for missing keys, so partial JSON still yields an object.
     */
    public static ItemData newItemData(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        return new ItemData(
                jsonObject.optString(COL_JS_NAME)
                , jsonObject.optString(COL_JS_TITLE)
                , jsonObject.optString(COL_JS_IMAGE_URL)
                , jsonObject.optString(COL_JS_VERSION)
                , jsonObject.optString(COL_JS_ICON_URL_ON)
                , jsonObject.optString(COL_JS_ICON_URL_OFF)
                , jsonObject.optBoolean(COL_JS_EMBEDDED)
                , jsonObject.optLong(COL_JS_EXPIRED_AT)
                , jsonObject.optBoolean(COL_JS_IS_EXPIRED)
                , jsonObject.optBoolean(COL_JS_IS_UPDATED)
                , jsonObject.optBoolean(COL_JS_IS_PURCHASABLE)
                , jsonObject.optInt(COL_JS_RESOURCE_COUNT)
                , jsonObject.optString(COL_JS_RESOURCE_TYPE)
        );
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public String getIconUrlOff() {
        return iconUrlOff;
    }

    public String getIconUrlOn() {
        return iconUrlOn;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    /**
     * Returns an empty immutable list when resourceCount is zero or negative; otherwise it creates
     * the cached list on first use, sized to resourceCount.
     */
    public List<ItemResource> getResourceList() {
        if (resourceCount <= 0) {
            return Collections.emptyList();
        }

        if (resources == null) {
            resources = new ArrayList<>(resourceCount);
        }

        // Fills the list only when its size differs from resourceCount, appending one resource for
        // each index from 0 to resourceCount - 1 after whatever the list already holds.
        if (resources.size() != resourceCount) {

            // The number slot has to survive the first String.format, so it is written as ## and
            // only then turned into %02d. With item id "abc" the pattern becomes
            // "abc.thum_0%02d.png", so index 0 gives "abc.thum_001.png" and index 11 gives
            // "abc.thum_012.png".
            final String strThumFormat = String.format("%s.thum_0##.png", itemId)
                    .replaceAll("##", "%02d");
            final String strEmotionFormat = String.format("%s.emot_0##.png", itemId)
                    .replaceAll("##", "%02d");

            // Each resource keeps its 0-based index while its file names use index + 1, and its
            // type is looked up from resourceType through ItemResource.Type.getTypeForName.
            for (int index = 0; index < resourceCount; index++) {
                ItemResource resource = ItemResource.newEmoticonItemResource(
                        ItemResource.Type.getTypeForName(resourceType),
                        itemId,
                        index,
                        String.format(strThumFormat, index + 1),
                        String.format(strEmotionFormat, index + 1),
                        null
                );
                resources.add(resource);
            }
        }

        return resources;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isPurchasable() {
        return isPurchasable;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    /**
     * 이모티콘 패키지 만료 여부를 수동으로 지정한다.
     *
     * @param isExpired 수동으로 이모티콘 패키지 만료 처리를 하는 플래그
     */
    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    /**
     * File names in getResourceList embed this id, and a filled list is not rebuilt while its size
     * matches, so the id has to be set before the first getResourceList call.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Values are put in one chain; org.json removes a key whose value is null, so null strings are
     * left out rather than written as null.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(COL_JS_NAME, name).put(COL_JS_TITLE, title)
                    .put(COL_JS_IMAGE_URL, imageUrl).put(COL_JS_VERSION, version)
                    .put(COL_JS_ICON_URL_ON, iconUrlOn).put(COL_JS_ICON_URL_OFF, iconUrlOff)
                    .put(COL_JS_EMBEDDED, embedded).put(COL_JS_EXPIRED_AT, expiredAt)
                    .put(COL_JS_IS_EXPIRED, isExpired).put(COL_JS_IS_UPDATED, isUpdated)
                    .put(COL_JS_IS_PURCHASABLE, isPurchasable).put(COL_JS_RESOURCE_COUNT, resourceCount)
                    .put(COL_JS_RESOURCE_TYPE, resourceType);
        } catch (Exception e) {
            // A failed put is only logged, and the object is returned with the keys put before the
            // failure.
            Logger.e(e);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "ItemData{" +
                "name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", version='" + version + '\'' +
                ", iconUrlOn='" + iconUrlOn + '\'' +
                ", iconUrlOff='" + iconUrlOff + '\'' +
                ", embedded=" + embedded +
                ", expiredAt=" + expiredAt +
                ", isExpired=" + isExpired +
                ", isUpdated=" + isUpdated +
                ", isPurchasable=" + isPurchasable +
                ", resourceCount=" + resourceCount +
                ", resourceType='" + resourceType + '\'' +
                ", resources=" + resources +
                ", itemId='" + itemId + '\'' +
                '}';
    }
}
