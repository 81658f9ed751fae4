package com.kakao.emoticon.util;

public class StringUtils {
    /**
     * False for null, "" and whitespace alone.
     */
    public static boolean isNotBlank(String value) {
        return value != null && value.trim().length() > 0;
    }
}
