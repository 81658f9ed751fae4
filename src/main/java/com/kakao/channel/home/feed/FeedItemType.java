/*
 * Feed item kinds, each with an integer code from 2 to 8, plus a lookup from a code back to its
 * kind.
 */
package com.kakao.channel.home.feed;

import java.util.HashMap;
import java.util.Map;

public enum FeedItemType {
    TEXT(2),
    GIF(3),
    IMAGE(4),
    VIDEO(5),
    SCRAP(6),
    RICH_SCRAP(7),
    UNKNOWN(8);

    /**
     * Filled once in the static block from values(). Codes must stay unique, or a later entry
     * overwrites an earlier one.
     */
    private static final Map<Integer, FeedItemType> intToTypeMap = new HashMap<Integer, FeedItemType>();

    static {
        for (FeedItemType type : FeedItemType.values()) {
            intToTypeMap.put(type.type, type);
        }
    }

    private int type;

    FeedItemType(int type) {
        this.type = type;
    }

    /**
     * Unmapped codes, such as 0 or 9, return UNKNOWN rather than null.
     */
    public static FeedItemType fromInt(int i) {
        FeedItemType type = intToTypeMap.get(i);
        if (type == null)
            return FeedItemType.UNKNOWN;
        return type;
    }

    public int getType() {
        return type;
    }

}
