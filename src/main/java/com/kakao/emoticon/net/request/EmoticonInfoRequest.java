/*
 * Fetches one item's details with a GET to the item-info API prefix followed directly by the item
 * id, with nothing added between them.
 */
package com.kakao.emoticon.net.request;

import com.kakao.emoticon.constant.Config;

/**
 * An item's title, editor, type and count.
 */
public class EmoticonInfoRequest extends EmoticonRequest {
    private final String itemId;

    public EmoticonInfoRequest(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getUrl() {
        return Config.EMOTICON_ITEM_INFO_API + itemId;
    }

    @Override
    public String getMethod() {
        return GET;
    }
}
