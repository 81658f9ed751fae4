/*
 * Defines the emoticon server's endpoint strings, each built by joining the same host constant
 * with a versioned path. Only the item-info path ends with a slash, so it works as a prefix that
 * callers append to.
 */
package com.kakao.emoticon.constant;

/**
 * The emoticon server's endpoints.
 */
public class Config {
    public static final String SDK_VERSION = "1.0.0";
    public static final String EMOTICON_API_HOST = "https://emoticon-api.example";
    public static final String EMOTICON_CONFIG_API = EMOTICON_API_HOST + "/v1/emoticon/config";
    public static final String EMOTICON_ERROR_LOG_API = EMOTICON_API_HOST + "/v1/emoticon/error_log";
    public static final String EMOTICON_LOG_API = EMOTICON_API_HOST + "/v1/emoticon/logs";
    public static final String EMOTICON_MY_ITEMS_API = EMOTICON_API_HOST + "/v1/emoticon/my_items";
    public static final String EMOTICON_ITEM_INFO_API = EMOTICON_API_HOST + "/v1/emoticon/items/";
    public static final String EMOTICON_FEATURED_API = EMOTICON_API_HOST + "/v1/emoticon/featured";
}
