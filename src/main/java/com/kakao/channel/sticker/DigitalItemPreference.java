/*
 * Stores sticker settings in a named preference file: the digital item list version and the last
 * selected sticker tab with its index.
 */
package com.kakao.channel.sticker;

import android.os.Handler;

import com.kakao.base.model.BaseSharedPreference;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.digital_item.StoreManager;

/**
 * Sticker 관련으로 사용하는 PreferenceManager
 */
public class DigitalItemPreference extends BaseSharedPreference {

    // 디지털 아이템 목록 버전의 기본값
    private static final int DEFAULT_DIGITALITEM_LISTVERSION = 2;

    /**
     * Private so that instances come only through getInstance.
     */
    private DigitalItemPreference() {
        super("digital_item.perferences");
    }

    public static DigitalItemPreference getInstance() {
        return getInstance(DigitalItemPreference.class);
    }

    public int getDigitalItemListVersion() {
        // Returns 2 when no version has been stored yet.
        return getInt(StringKeySet.client_digitalitem_listVersion, DEFAULT_DIGITALITEM_LISTVERSION);
    }

    /**
     * Returns null when no tab has been saved, while the index getter falls back to 0.
     */
    public String getSelectedStickerTab() {
        return getString("selected_sticker_tab", null);
    }

    public int getSelectedStickerTabIndex() {
        return getInt("selected_sticker_tab_index", 0);
    }

    public void setDigitalItemListVersion(int digitalItemListVersion) {
        putInt(StringKeySet.client_digitalitem_listVersion, digitalItemListVersion);
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one; the item check runs later on that thread, after the new version is
        // stored.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                StoreManager.getInstance().checkNewItems();
            }
        });
    }

    public void setSelectedSickerTabAndIndex(String resourceId, int index) {
        putString("selected_sticker_tab", resourceId);
        putInt("selected_sticker_tab_index", index);
    }
}
