/*
 * Hashes a string's bytes in the platform default charset with MD5 and returns the digest as hex
 * text, or an empty string if MD5 is unavailable.
 */
package com.kakao.digital_item.utils;

import com.kakao.digital_item.utils.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings({"unused", "RedundantSuppression", "RedundantSuppression"})
public final class MD5 {

    /**
     * MD5로 된 string 값을 반환합니다.
     */
    public static String toMD5String(final String url) {
        String md5 = "";

        try {
            final MessageDigest m = MessageDigest.getInstance("MD5");
            m.reset();
            m.update(url.getBytes());
            byte[] digest = m.digest();
            final StringBuffer hexString = new StringBuffer();
            for (byte b : digest) {
                // 0xFF & b maps a signed byte to 0..255, so byte -1 becomes 255 and is written
                // "ff".
                hexString.append(Integer.toHexString(0xFF & b));
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e);
        }

        return md5;
    }

    /**
     * MD5로 된 string 값을 반환합니다.
     */
    public static String toMD5StringUsingString(final String url) {
        // Same digest as toMD5String; only the hex formatting differs, and a missing algorithm is
        // not logged.
        String md5 = "";

        try {
            final MessageDigest m = MessageDigest.getInstance("MD5");
            m.reset();
            m.update(url.getBytes());
            byte[] digest = m.digest();
            final StringBuffer hexString = new StringBuffer();
            for (byte b : digest) {
                // Adding 0x100 before formatting always yields three hex digits, and dropping the
                // first keeps two: byte 0x0A gives 266, then "10a", then "0a".
                hexString.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException ignored) {
        }

        return md5;
    }
}
