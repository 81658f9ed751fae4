/*
 * Starts the store's activities with intent extras. The detail screen opens either from a full
 * CategoryItem or from an item ID and type, and a separate method opens the main store screen.
 * Every launch carries the referrer under EXTRA_CATEGORY_REFERRER.
 */
package com.kakao.digital_item.utils;

import android.content.Context;
import android.content.Intent;

import com.kakao.digital_item.activity.DetailCategoryItemActivity;
import com.kakao.digital_item.activity.StoreMainActivity;
import com.kakao.itemstore.ItemStore;
import com.kakao.itemstore.data.CategoryItem;

public final class StoreActivityUtil {
    /**
     * Extra keys written by the launch methods below; each value equals its constant's name.
     */
    public static final String EXTRA_CATEGORY_ITEM = "EXTRA_CATEGORY_ITEM";
    public static final String EXTRA_CATEGORY_ITEM_ID = "EXTRA_CATEGORY_ITEM_ID";
    public static final String EXTRA_CATEGORY_ITEM_TYPE = "EXTRA_CATEGORY_ITEM_TYPE";
    public static final String EXTRA_CATEGORY_REFERRER = "EXTRA_CATEGORY_REFERRER";
    public static final String EXTRA_CATEGORY_ITEM_DOWNLOAD_DIRECTLY = "EXTRA_CATEGORY_ITEM_DOWNLOAD_DIRECTLY";

    public static void startDetailItemActivity(final Context context, final CategoryItem categoryItem, final String referer) {
        final Intent intent = new Intent(context, DetailCategoryItemActivity.class);
        // This path sets only the item and the referrer; the ID, type and download flag extras are
        // absent.
        intent.putExtra(EXTRA_CATEGORY_ITEM, categoryItem);
        intent.putExtra(EXTRA_CATEGORY_REFERRER, referer);

        context.startActivity(intent);
    }

    public static void startDetailItemActivity(final Context context, final String itemId, final ItemStore.Type type, final String referer) {
        // downloadDirectly defaults to false.
        startDetailItemActivity(context, itemId, type, referer, false);
    }

    public static void startDetailItemActivity(final Context context, final String itemId, final ItemStore.Type type, final String referer, final boolean downloadDirectly) {
        final Intent intent = new Intent(context, DetailCategoryItemActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ITEM_ID, itemId);
        // The type is stored as the value of type.getType(), not as the ItemStore.Type object.
        intent.putExtra(EXTRA_CATEGORY_ITEM_TYPE, type.getType());
        intent.putExtra(EXTRA_CATEGORY_REFERRER, referer);
        intent.putExtra(EXTRA_CATEGORY_ITEM_DOWNLOAD_DIRECTLY, downloadDirectly);

        context.startActivity(intent);
    }

    public static void startStoreActivity(final Context context, final String referer) {
        final Intent intent = new Intent(context, StoreMainActivity.class);
        intent.putExtra(EXTRA_CATEGORY_REFERRER, referer);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application context; the detail launches do not set it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }
}
