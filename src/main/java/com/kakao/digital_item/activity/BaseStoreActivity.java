/*
 * Common base for store screens. After the superclass onCreate, it caches the shared StoreManager
 * and that manager's download service in protected fields, so subclasses can use them only after
 * calling super.onCreate.
 */
package com.kakao.digital_item.activity;

import android.os.Bundle;

import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.digital_item.StoreManager;
import com.kakao.digital_item.download.ItemDownloadService;

/**
 * Base activity for digital item store.
 */
abstract class BaseStoreActivity extends ToolbarBaseActivity {

    protected StoreManager storeManager;

    protected ItemDownloadService itemDownloadService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        storeManager = StoreManager.getInstance();
        itemDownloadService = storeManager.getItemDownloadService();
    }

}
