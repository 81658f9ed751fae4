package com.kakao.emoticon.cache.module;

import android.app.Application;

import com.kakao.emoticon.KakaoEmoticon;

import java.io.File;

/**
 * Builds the disk cache of one item: a folder per item id under the app's cache folder.
 */
public class EmoticonDiskCacheFactory {
    private volatile String itemId;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Null before the library is initialized or when the folder cannot be made.
     */
    public DiskCache build() {
        Application application = KakaoEmoticon.getApplication();
        String id = itemId;
        if (application == null || id == null) {
            return null;
        }
        File directory = new File(new File(application.getCacheDir(), "emoticon"), id);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        return new DiskCache(directory);
    }
}
