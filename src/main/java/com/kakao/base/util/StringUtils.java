package com.kakao.base.util;

/**
 * 문자열 유틸. isEmpty, isBlank, isNotBlank and isNumeric come from commons-lang's StringUtils.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * True for null, blank text and the text "null".
     */
    public static boolean isNull(String value) {
        return isBlank(value) || "null".equalsIgnoreCase(value.trim());
    }

    /**
     * True when recent names a newer version than current: "2.9.14" against "2.10.0" is true,
     * against "2.9.14" or "2.9.3" false. Parts are compared as numbers, a missing part counts as 0,
     * and a blank recent is never newer.
     */
    public static boolean isUpToDate(String current, String recent) {
        if (isBlank(recent)) {
            return false;
        }
        String[] currents = isBlank(current) ? new String[0] : current.trim().split("\\.");
        String[] recents = recent.trim().split("\\.");
        for (int i = 0; i < Math.max(currents.length, recents.length); i++) {
            long c = i < currents.length ? leadingNumber(currents[i]) : 0;
            long r = i < recents.length ? leadingNumber(recents[i]) : 0;
            if (c != r) {
                return r > c;
            }
        }
        return false;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from an hour on: 75000 gives "1:15".
     */
    public static String convertToTimeString(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * One line an item, each starting with the bullet and a space.
     */
    public static CharSequence getBulletProcessedCharSequence(String bullet, String[] items) {
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(bullet).append(' ').append(item);
        }
        return builder;
    }
}
