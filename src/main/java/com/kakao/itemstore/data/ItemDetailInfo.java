/*
 * Parses the JSON detail of a single store item into an object with getters only.
 * newItemDetailInfo is the only factory. It copies strings with "" as the fallback and numbers
 * with 0, maps the "type" string onto ItemPurchaseType, and turns the "brands" array into
 * CategoryItem objects through parseCategoryItems. itemType is not read from JSON; it is fixed to
 * ItemStore.Type.EMOTICON. toString joins the title, price, button and URL fields into one line.
 */
package com.kakao.itemstore.data;

import com.kakao.itemstore.ItemStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ItemDetailInfo {
    private List<CategoryItem> brands;
    private String buyButtonLabel;
    private String buyUrl;
    private String durationLabel;
    private String eventDescription;
    private String eventImagePath;
    private String eventPeriod;
    private String giftButtonLabel;
    private String giftUrl;
    private ItemStore.Type itemType;
    private String name;
    private String originalPrice;
    private String payCode;
    private String playUrl;
    private int previewCount;
    private String previewUrl;
    private String price;
    private int remainingChoco;
    private String soundUrl;
    private String title;
    private String titleImagePath;
    private ItemPurchaseType type;

    /**
     * Purchase states read from the "type" key; each constant carries the lowercase string it is
     * matched against.
     */
    public enum ItemPurchaseType {
        DOWNLOAD("download"),
        PAID("paid"),
        FREE("free"),
        EVENT("event"),
        BLACK_LIST("black_list"),
        NOT_FOR_SALE("not_for_sale");

        private final String type;

        private ItemPurchaseType(String type) {
            this.type = type;
        }

        /**
         * Compares the input case-insensitively against each string in declaration order. Anything
         * unmatched, including null and "", falls through to NOT_FOR_SALE. For example, "PAID" or
         * "Paid" gives PAID, while "gift" gives NOT_FOR_SALE. "not_for_sale" also reaches
         * NOT_FOR_SALE only through this fall-through. A new constant therefore needs its own
         * check here, or it will come back as NOT_FOR_SALE.
         */
        public static ItemPurchaseType getValue(String text) {
            if (DOWNLOAD.getType().equalsIgnoreCase(text)) {
                return DOWNLOAD;
            }
            if (PAID.getType().equalsIgnoreCase(text)) {
                return PAID;
            }
            if (FREE.getType().equalsIgnoreCase(text)) {
                return FREE;
            }
            if (EVENT.getType().equalsIgnoreCase(text)) {
                return EVENT;
            }
            if (BLACK_LIST.getType().equalsIgnoreCase(text)) {
                return BLACK_LIST;
            }
            return NOT_FOR_SALE;
        }

        public String getType() {
            return this.type;
        }
    }

    private ItemDetailInfo() {
    }

    public static ItemDetailInfo newItemDetailInfo(JSONObject jsonObject) {
        ItemDetailInfo itemDetailInfo = new ItemDetailInfo();
        itemDetailInfo.payCode = jsonObject.optString("pay_code", "");
        itemDetailInfo.title = jsonObject.optString("title", "");
        itemDetailInfo.name = jsonObject.optString("name", "");
        itemDetailInfo.price = jsonObject.optString("price", "");
        itemDetailInfo.originalPrice = jsonObject.optString("original_price", "");
        itemDetailInfo.durationLabel = jsonObject.optString("duration", "");
        itemDetailInfo.previewUrl = jsonObject.optString("preview_url", "");
        itemDetailInfo.playUrl = jsonObject.optString("play_url", "");
        itemDetailInfo.soundUrl = jsonObject.optString("sound_url", "");
        // previewCount and remainingChoco read 0 when "preview_num" or "credit" is absent or not
        // numeric; the "credit" key is what fills remainingChoco.
        itemDetailInfo.previewCount = jsonObject.optInt("preview_num");
        itemDetailInfo.remainingChoco = jsonObject.optInt("credit");
        // optString without a default yields "" for a missing "type", which getValue maps to
        // NOT_FOR_SALE.
        itemDetailInfo.type = ItemPurchaseType.getValue(jsonObject.optString("type"));
        // Set regardless of the JSON content.
        itemDetailInfo.itemType = ItemStore.Type.EMOTICON;
        itemDetailInfo.buyButtonLabel = jsonObject.optString("buy_btn", "");
        itemDetailInfo.buyUrl = jsonObject.optString("buy_url", "");
        itemDetailInfo.giftButtonLabel = jsonObject.optString("gift_btn", "");
        itemDetailInfo.giftUrl = jsonObject.optString("gift_url", "");
        // A missing or non-array "brands" key gives an empty list, not null.
        itemDetailInfo.brands = parseCategoryItems(jsonObject.optJSONArray("brands"));
        itemDetailInfo.eventPeriod = jsonObject.optString("event_period", "");
        itemDetailInfo.eventDescription = jsonObject.optString("event_description", "");
        itemDetailInfo.eventImagePath = jsonObject.optString("event_image", "");
        itemDetailInfo.titleImagePath = jsonObject.optString("title_image", "");
        return itemDetailInfo;
    }

    /**
     * Returns the shared immutable Collections.emptyList() when the array is absent, but a new
     * mutable ArrayList otherwise, so adding to the result works only in the second case. Each
     * element is passed through array.optJSONObject(i), so an element that is not an object
     * reaches CategoryItem.newCategoryItem as null.
     */
    private static List<CategoryItem> parseCategoryItems(JSONArray array) {
        List<CategoryItem> categoryItemList = Collections.emptyList();
        if (array != null) {
            categoryItemList = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                categoryItemList.add(CategoryItem.newCategoryItem(array.optJSONObject(i)));
            }
        }
        return categoryItemList;
    }

    public List<CategoryItem> getBrands() {
        return this.brands;
    }

    public String getBuyButtonLabel() {
        return this.buyButtonLabel;
    }

    public String getBuyUrl() {
        return this.buyUrl;
    }

    public String getDurationLabel() {
        return this.durationLabel;
    }

    public String getEventDescription() {
        return this.eventDescription;
    }

    public String getEventImagePath() {
        return this.eventImagePath;
    }

    public String getEventPeriod() {
        return this.eventPeriod;
    }

    public String getGiftButtonLabel() {
        return this.giftButtonLabel;
    }

    public String getGiftUrl() {
        return this.giftUrl;
    }

    public ItemStore.Type getItemType() {
        return this.itemType;
    }

    public String getName() {
        return this.name;
    }

    public String getOriginalPrice() {
        return this.originalPrice;
    }

    public String getPayCode() {
        return this.payCode;
    }

    public String getPlayUrl() {
        return this.playUrl;
    }

    public int getPreviewCount() {
        return this.previewCount;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public String getPrice() {
        return this.price;
    }

    public int getRemainingChoco() {
        return this.remainingChoco;
    }

    public String getSoundUrl() {
        return this.soundUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleImagePath() {
        return this.titleImagePath;
    }

    public ItemPurchaseType getType() {
        return this.type;
    }

    /**
     * The two int fields use %d and itemType is printed through its getType. brands, payCode,
     * playUrl, soundUrl, type and the event and image fields are left out.
     */
    public String toString() {
        return String.format("title : %s, name : %s, price : %s, originalPrice : %s, durationLabel : %s, " +
                        "previewUrl : %s, previewCount : %d, remainingChoco : %d, itemType : %s, buyButtonLabel : %s," +
                        " " + "buyUrl : %s, " + "giftButtonLabel : %s, giftUrl : %s",
                this.title, this.name, this.price, this.originalPrice, this.durationLabel, this.previewUrl,
                this.previewCount, this.remainingChoco, this.itemType.getType(), this.buyButtonLabel, this.buyUrl,
                this.giftButtonLabel, this.giftUrl);
    }
}
