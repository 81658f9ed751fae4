/*
 * Hashing helpers built on MessageDigest: one core method digests bytes with a named algorithm,
 * and the string variants hash the string's default-charset bytes and render the digest as hex.
 * encryptWithoutException passes null through and turns an unknown algorithm into an unchecked
 * exception, while toMD5String instead logs the failure and returns its input. A shared
 * SecureRandom supplies random byte arrays.
 */
package com.kakao.channel.util;

import com.kakao.base.BaseStringKeySet;
import com.kakao.base.log.Logger;
import com.kakao.base.util.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class EncryptUtils {

    private EncryptUtils() {
    }


    /**
     * Gets a new MessageDigest on each call, so no digest state is shared between callers; an
     * unknown algorithm name throws NoSuchAlgorithmException.
     */
    public static final byte[] encrypt(byte[] bytes, String algorithm) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        messageDigest.reset();
        messageDigest.update(bytes);
        return messageDigest.digest();

    }

    private static final SecureRandom random = new SecureRandom();

    /**
     * A negative size throws NegativeArraySizeException, and zero returns an empty array.
     */
    public static final byte[] generateRandomBytes(int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return bytes;
    }


    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, so -1 becomes "ff"
     * and a 16-byte MD5 digest gives 32 characters. A null text throws NullPointerException, since
     * only NoSuchAlgorithmException is caught.
     */
    public static String toMD5String(String text) {
        String rtn = text;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(text.getBytes());
            byte[] digestedBytes = messageDigest.digest();

            StringBuffer stringBuffer = new StringBuffer();
            for (byte digestedByte : digestedBytes) {
                stringBuffer.append(String.format("%02x", digestedByte & 0xFF));
            }
            rtn = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e);
        }
        return rtn;
    }


    public static final String encryptSHA(String text) {
        return encryptWithoutException(text, BaseStringKeySet.SHA);
    }

    /**
     * Null input returns null without hashing.
     */
    public static String encryptWithoutException(String raw, String algorithm) {
        if (raw == null) {
            return null;
        }

        String encryptedString = null;
        try {
            encryptedString = EncryptUtils.encrypt(raw, algorithm);

        } catch (NoSuchAlgorithmException e) {
            Logger.e(e.toString());
            throw new RuntimeException(e);
        }
        return encryptedString;
    }

    /**
     * Uses the platform default charset, so hashes of non-ASCII text depend on that charset.
     */
    public static final String encrypt(String text, String algorithm) throws NoSuchAlgorithmException {
        byte[] digest = EncryptUtils.encrypt(text.getBytes(), algorithm);
        return StringUtils.toHexString(digest);
    }
}
