package com.kakao.base.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hands out the key set's constants. The constants' text is kept hidden, so this decodes nothing:
 * each {@link #unobfuscate(String)} call gets its own opaque token, a letter and 16 hex digits
 * drawn from the salt, the given text and the call's place among all calls in the process. Key
 * sets initialise in a fixed order (a superclass before its subclasses, fields top to bottom), so
 * a constant gets the same token on every run and no two constants share one. Tokens are plain
 * letters and digits, valid as preference keys, JSON keys, query names and header name parts.
 */
public class StringObfuscator {
    private static int sequence;

    private final byte[] salt;

    public StringObfuscator(byte[] salt) {
        this.salt = salt.clone();
    }

    public String unobfuscate(String value) {
        int index;
        synchronized (StringObfuscator.class) {
            index = sequence++;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            digest.update(value.getBytes(Charset.forName("UTF-8")));
            digest.update(Integer.toString(index).getBytes(Charset.forName("UTF-8")));
            byte[] hash = digest.digest();
            byte[] head = new byte[8];
            System.arraycopy(hash, 0, head, 0, head.length);
            return "k" + StringUtils.toHexString(head);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
