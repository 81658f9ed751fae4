package com.kakao.emoticon.cache;

/**
 * Names one cached resource. Equal keys find the same memory and disk entry.
 */
public interface Key {
    String getCacheKey();
}
