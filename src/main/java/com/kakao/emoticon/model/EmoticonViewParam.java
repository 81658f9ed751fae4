package com.kakao.emoticon.model;

import com.kakao.emoticon.constant.EmoticonType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which emoticon to show: an item id and a resource (an image) in it. A sent emoticon may also
 * carry full image and thumbnail URLs, which are then loaded as they are.
 */
public class EmoticonViewParam {
    private final String emoticonId;
    private final int resourceId;
    private final EmoticonType emoticonType;
    private final int emoticonVersion;
    private final String imageUrl;
    private final String thumUrl;

    public EmoticonViewParam(String emoticonId, int resourceId, EmoticonType emoticonType, int emoticonVersion,
            String imageUrl, String thumUrl) {
        this.emoticonId = emoticonId;
        this.resourceId = resourceId;
        this.emoticonType = emoticonType;
        this.emoticonVersion = emoticonVersion;
        this.imageUrl = imageUrl;
        this.thumUrl = thumUrl;
    }

    /**
     * Reads item_id, resource_id, item_sub_type, item_version, image_url and thum_url. Null for
     * text that is not a JSON object with an item_id.
     */
    public static EmoticonViewParam get(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new EmoticonViewParam(object.getString("item_id"), object.optInt("resource_id"),
                    EmoticonType.valueOf(object.optInt("item_sub_type")), object.optInt("item_version"),
                    object.optString("image_url", null), object.optString("thum_url", null));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getEmoticonId() {
        return emoticonId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public EmoticonType getEmoticonType() {
        return emoticonType;
    }

    public int getEmoticonVersion() {
        return emoticonVersion;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumUrl() {
        return thumUrl;
    }
}
