package com.kakao.emoticon.cache.signature;

import com.kakao.emoticon.cache.Key;

/**
 * A resource path at one item version, so a new version of the item misses the old entry.
 */
public class EmoticonVersionSignature implements Key {
    private final String path;
    private final int version;

    public EmoticonVersionSignature(String path, int version) {
        this.path = path;
        this.version = version;
    }

    @Override
    public String getCacheKey() {
        return path + "#" + version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EmoticonVersionSignature && getCacheKey().equals(((EmoticonVersionSignature) o).getCacheKey());
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }
}
