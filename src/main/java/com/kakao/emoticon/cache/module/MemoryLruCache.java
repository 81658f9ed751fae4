package com.kakao.emoticon.cache.module;

import android.util.LruCache;

import com.kakao.emoticon.cache.Key;

/**
 * Recently used image bytes, up to an eighth of the heap, the least recently used dropped first.
 */
public enum MemoryLruCache {
    INSTANCE;

    private final LruCache<Key, byte[]> cache = new LruCache<Key, byte[]>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(Key key, byte[] value) {
            return value.length;
        }
    };

    public byte[] getFromMemCache(Key key) {
        return cache.get(key);
    }

    public void addToMemoryCache(Key key, byte[] data) {
        cache.put(key, data);
    }
}
