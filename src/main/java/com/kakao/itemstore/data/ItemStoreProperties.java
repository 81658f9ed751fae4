/*
 * Holds store-wide settings parsed from one JSON object: image URL, currency, embedded items, a
 * timestamp, and two lookup tables of display strings. newProperties keeps the original object as
 * rawData so toJSONString can serialize it again, until a call with removeCache=true drops it.
 * Messages and titles stay raw JSON objects and are read on demand through the MessageKey and
 * TitleKey enums, whose constants carry the JSON keys.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemStoreProperties {
    private Currency currency;
    private List<EmbeddedItem> embeddedItems;
    private String imageUrl;
    private JSONObject messages;
    private JSONObject rawData;
    private long timestamp;
    private JSONObject titles;

    private ItemStoreProperties() {
    }

    /**
     * "messages" and "titles" are fetched with getJSONObject, so a missing or non-object value
     * throws JSONException and no instance is returned. Every other key is optional, and timestamp
     * reads 0 when absent.
     */
    public static ItemStoreProperties newProperties(JSONObject jsonObject) throws JSONException {
        ItemStoreProperties itemStoreProperties = new ItemStoreProperties();
        // Stored by reference, so later changes to the caller's object show up in toJSONString.
        itemStoreProperties.rawData = jsonObject;
        itemStoreProperties.imageUrl = jsonObject.optString("image_url", "");
        itemStoreProperties.currency = Currency.getValue(jsonObject.optString("currency", ""));
        itemStoreProperties.embeddedItems = getEmbeddedItems(jsonObject.optJSONObject("embedded_items"));
        itemStoreProperties.timestamp = jsonObject.optLong("timestamp");
        itemStoreProperties.messages = jsonObject.getJSONObject("messages");
        itemStoreProperties.titles = jsonObject.getJSONObject("titles");
        return itemStoreProperties;
    }

    public Currency getCurrency() {
        return this.currency;
    }

    /**
     * Wraps the list in a read-only view on each call; the list is not null after newProperties
     * because getEmbeddedItems returns an empty list for a missing key.
     */
    public List<EmbeddedItem> getEmbeddedItems() {
        return Collections.unmodifiableList(this.embeddedItems);
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Returns "" when there is no messages table or when the table lacks the key.
     */
    public String getMessage(MessageKey messageKey) {
        if (this.messages == null) {
            return "";
        }
        return this.messages.optString(messageKey.getKey(), "");
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getTitle(TitleKey titleKey) {
        if (this.titles == null) {
            return "";
        }
        return this.titles.optString(titleKey.getKey(), "");
    }

    /**
     * Captures the string before optionally clearing rawData, so the call that drops it still
     * returns the data and every later call returns "". An empty rawData object also yields ""
     * rather than "{}".
     */
    public String toJSONString(boolean removeCache) {
        String jsonString = "";
        if (this.rawData != null && this.rawData.length() > 0) {
            jsonString = this.rawData.toString();
        }
        if (removeCache) {
            this.rawData = null;
        }
        return jsonString;
    }

    public String toString() {
        return "imageUrl : " + this.imageUrl +
                "\ncurrency : " + this.currency +
                "\nembeddedItems : " + this.embeddedItems +
                "\ntimestamp : " + this.timestamp +
                "\nemptyMessages : " + this.messages +
                "\ntitles : " + this.titles;
    }

    /**
     * Turns each key/value pair of the "embedded_items" object into an EmbeddedItem, reading
     * values as strings with "" as the fallback; list order follows the JSONObject's key
     * iteration. {"a":"1"} gives one EmbeddedItem("a", "1").
     */
    private static List<EmbeddedItem> getEmbeddedItems(JSONObject jsonObject) {
        List<EmbeddedItem> embeddedItems = new ArrayList<>();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                embeddedItems.add(new EmbeddedItem(key, jsonObject.optString(key, "")));
            }
        }
        return embeddedItems;
    }

    public enum Currency {
        USD("USD"),
        YEN("YEN"),
        RP("Rp"),
        CHOCO("CHOCO");

        private final String value;

        private Currency(String value) {
            this.value = value;
        }

        /**
         * Matches against name(), not the stored value, ignoring case: "usd" gives USD, and "Rp"
         * or "RP" gives RP. Any other input, including "" and "CHOCO", returns CHOCO.
         */
        public static Currency getValue(String value) {
            if (USD.name().equalsIgnoreCase(value)) {
                return USD;
            }
            if (YEN.name().equalsIgnoreCase(value)) {
                return YEN;
            }
            if (RP.name().equalsIgnoreCase(value)) {
                return RP;
            }
            return CHOCO;
        }

        public String getCurrency() {
            return this.value;
        }
    }

    /**
     * Each key is looked up in the "messages" object by getMessage.
     */
    public enum MessageKey {
        EMPTY_LIST("empty_list"),
        EMPTY_EVENT("empty_event"),
        EMPTY_GIFT_BOX_SENT("empty_giftbox_sent"),
        EMPTY_GIFT_BOX_RECEIVED("empty_giftbox_received"),
        EMPTY_ITEM_BOX("empty_itembox"),
        DOWNLOAD_WARN("download_warn"),
        DOWNLOADING_THEME_WARN("downloading_theme_warn"),
        NO_RESULT("no_result");

        private String key;

        private MessageKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }
    }

    /**
     * Each key is looked up in the "titles" object by getTitle; a key the JSON omits reads as "".
     */
    public enum TitleKey {
        ITEM_STORE("itemstore"),
        RECOMMEND("recommend"),
        EMOTICON("emoticon"),
        THEME("theme"),
        EVENT("event"),
        SPECIAL("special"),
        NEW("new"),
        MD("md"),
        ITEM_BOX("itembox"),
        GIFT_BOX("giftbox"),
        KAKAO_ACCOUNT("kakao_account"),
        COUPON("coupon"),
        GIFT_BOX_SENT("giftbox_sent"),
        GIFT_BOX_RECEIVED("giftbox_received"),
        AVAILABLE("available"),
        EXPIRED("expired"),
        DOWNLOAD_ALL("download_all"),
        RELATED_ITEMS("related_items"),
        MY_RECOMMEND("my_recommend"),
        RECENT("recent"),
        POPULAR("popular"),
        DOWNLOAD("download"),
        DOWNLOADING("downloading"),
        DOWNLOADED("downloaded"),
        REMOVE("remove"),
        UPDATE("update"),
        FREE("free"),
        BUY("buy"),
        SEND_GIFT("send_gift"),
        OK("ok"),
        CANCEL("cancel"),
        COUPON_TITLE("coupon_title"),
        COUPON_INPUT_MESSAGE("coupon_input_message"),
        TOTAL("total"),
        SEARCH("search");

        private String key;

        private TitleKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }
    }
}
