/*
 * Holds the immutable server fields of one emoticon set, read once from a ResponseBody, along with
 * mutable keyboard state: local order, server order and visibility. The raw JSON is kept so the
 * local store can rebuild the object, and equality depends on the item id alone.
 */
package com.kakao.emoticon.db.model;

import com.kakao.emoticon.StringSet;
import com.kakao.emoticon.constant.EmoticonType;
import com.kakao.network.response.ResponseBody;

/**
 * One emoticon item (a set) as the server describes it, with its place in the keyboard. Two
 * emoticons are equal when their item ids are.
 */
public class Emoticon {
    /**
     * The full server JSON, so fields that are not parsed here still survive a round trip through
     * the store.
     */
    private final String json;
    private final String itemId;
    private final EmoticonType type;
    private final String title;
    private final int version;
    private final int resourceCount;
    private final long expiredAt;
    private final boolean eventItem;
    /**
     * The order fields are not part of the JSON; both start at 0 until they are set.
     */
    private int orderIndex;
    private int serverOrderIndex;
    private boolean show;

    /**
     * Only the id is read with a throwing getter. Every other field falls back to a default when
     * absent: title to null, the numbers and the sub-type code to 0, the event flag to false and
     * show to true.
     */
    public Emoticon(ResponseBody body) throws ResponseBody.ResponseBodyException {
        json = body.toString();
        itemId = body.getString(StringSet.id);
        type = EmoticonType.valueOf(body.optInt(StringSet.item_sub_type, 0));
        title = body.optString(StringSet.title, null);
        version = body.optInt(StringSet.version, 0);
        resourceCount = body.optInt(StringSet.resource_count, 0);
        expiredAt = body.optLong(StringSet.expired_at, 0);
        eventItem = body.optBoolean(StringSet.is_event_item, false);
        show = body.optBoolean(StringSet.is_show, true);
    }

    /**
     * The server's JSON, from which EmoticonDAO builds the item again.
     */
    String getJson() {
        return json;
    }

    public String getItemId() {
        return itemId;
    }

    public EmoticonType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    /**
     * Seconds since the epoch; 0 when the item does not expire.
     */
    public long getExpiredAt() {
        return expiredAt;
    }

    public boolean isEventItem() {
        return eventItem;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOredrIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getServerOrderIndex() {
        return serverOrderIndex;
    }

    public void setServerOrderIndex(int serverOrderIndex) {
        this.serverOrderIndex = serverOrderIndex;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public boolean equals(Object o) {
        // Two items with the same id but different versions or order are equal, and hashCode
        // matches this.
        return o instanceof Emoticon && itemId.equals(((Emoticon) o).itemId);
    }

    @Override
    public int hashCode() {
        return itemId.hashCode();
    }
}
