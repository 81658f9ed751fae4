/*
 * Holds shared string constants: one log tag and a set of field-name strings, such as version,
 * expiry, resources, item kind, item id and pack size, for other code to use.
 */
package com.kakao.digital_item.constant;

/**
 * 자주 쓰이는 문자열 모음.
 */
@SuppressWarnings("WeakerAccess")
public final class StringSet {

    public static final String TAG = "ItemStore";

    public static final String digital_item = "digital_item";
    public static final String version = "version";
    public static final String expired_at = "expired_at";
    public static final String resources = "resources";
    public static final String item_kind = "item_kind";
    public static final String item_id = "item_id";
    public static final String pack_size = "pack_size";
}
