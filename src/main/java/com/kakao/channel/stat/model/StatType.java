/*
 * Lists statistic categories, each carrying the lowercase name that toString returns, and resolves
 * an ordinal back to a constant.
 */
package com.kakao.channel.stat.model;

import java.util.HashMap;
import java.util.Map;

public enum StatType {
    Unknown      ("unknown"),
    VISIT        ("visit"),
    CALL2ACTION  ("call2action"),
    ACTIVITY     ("activity"),
    FOLLOW       ("follow"),
    UNFOLLOW     ("unfollow"),
    FOLLOWER     ("follower"),
    SUMMARY      ("summary");

    String name;

    StatType(String s) {
        this.name = s;
    }

    @Override
    public String toString() {
        return name;
    }

    private final static Map<Integer, StatType> intToTypeMap = new HashMap<Integer, StatType>();

    static {
        StatType[] statTypeValues = StatType.values();
        for (StatType type : statTypeValues) {
            intToTypeMap.put(type.ordinal(), type);
        }
    }

    /**
     * Ordinals follow declaration order, so 0 gives Unknown and 3 gives ACTIVITY; out-of-range
     * values such as 8 or -1 also give Unknown.
     */
    public static StatType fromInt(int i) {
        StatType statType = intToTypeMap.get(i);
        if (statType == null)
            return Unknown;
        return statType;
    }
}
