/*
 * Maps one row of the Items table: item_id is the key, category, downloaded and orders are plain
 * columns, and extras holds the JSON text of an ItemData. The ItemData object is not stored;
 * getItemData parses it from extras on first use, or setItemData sets it directly and rewrites
 * extras. Equality and hash use only itemId while natural ordering uses orders, so list lookups
 * and sorting rely on different fields.
 */
package com.kakao.digital_item.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.kakao.digital_item.utils.log.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
@Entity(tableName = "Items")
public class ItemEntity implements Comparable<ItemEntity> {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "item_id")
    private String itemId;

    @ColumnInfo(name = "category")
    private int category;

    @ColumnInfo(name = "downloaded")
    private boolean downloaded;

    @ColumnInfo(name = "extras")
    private String extras;

    @ColumnInfo(name = "orders")
    private int orders;

    @Ignore
    private ItemData itemData;

    /**
     * Starts extras as an empty string, so getItemData returns null until extras or item data is
     * set.
     */
    public ItemEntity() {
        this.extras = "";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ItemEntity)) {
            return false;
        }
        ItemEntity entity = (ItemEntity) obj;
        // Compares item ids only, so List.remove and removeAll match an entity by id whatever its
        // orders or data.
        return this.itemId.equals(entity.itemId);
    }

    public int getCategory() {
        return category;
    }

    public String getExtras() {
        return extras;
    }

    public ItemData getItemData() {
        // Parses extras once and caches the result; blank extras or a JSON parse failure leave it
        // null, and a later setExtras does not refresh an object already cached.
        if (itemData == null && StringUtils.isNotBlank(extras)) {
            try {
                itemData = ItemData.newItemData(new JSONObject(extras));
                itemData.setItemId(itemId);
            } catch (JSONException e) {
                Logger.e(e);
            }
        }
        return itemData;
    }

    public String getItemId() {
        return itemId;
    }

    public int getOrders() {
        return orders;
    }

    @Override
    public int hashCode() {
        int result = itemId != null ? itemId.hashCode() : 0;
        return result;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setItemData(ItemData itemData) {
        this.itemData = itemData;

        // Copies the current itemId into the data, so setItemId has to come first. Extras is
        // rewritten from the JSON form, while a null argument clears the cached object but keeps
        // the old extras.
        if (itemData != null) {
            itemData.setItemId(itemId);
            extras = itemData.toJSONObject().toString();
        }
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    @Override
    public String toString() {
        return "ItemEntity{" +
                "itemId='" + itemId + '\'' +
                ", category=" + category +
                ", downloaded=" + downloaded +
                ", extras='" + extras + '\'' +
                ", orders=" + orders +
                ", itemData=" + itemData +
                '}';
    }

    @Override
    public int compareTo(@NonNull ItemEntity another) {
        // Ascending by orders: 3 against 1 gives 2, so the entity with orders 3 sorts after the
        // one with orders 1.
        return this.orders - another.orders;
    }
}
