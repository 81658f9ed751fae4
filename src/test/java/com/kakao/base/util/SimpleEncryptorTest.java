/*
 * Checks that text sealed under one salt opens only with the same salt bytes. A different salt, a
 * changed tail and null input each give null rather than throwing.
 */
package com.kakao.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SimpleEncryptorTest {

    @Test
    public void roundTripUnderTheSameSaltOnly() {
        SimpleEncryptor encryptor = new SimpleEncryptor("device-a".getBytes());
        String sealed = encryptor.encrypt("access-token");

        assertNotEquals("access-token", sealed);
        assertEquals("access-token", new SimpleEncryptor("device-a".getBytes()).decrypt(sealed));
        assertNull(new SimpleEncryptor("device-b".getBytes()).decrypt(sealed));
        // Replacing the last four characters of the sealed text must make decrypt return null.
        assertNull(encryptor.decrypt(sealed.substring(0, sealed.length() - 4) + "AAAA"));
        assertNull(encryptor.encrypt(null));
        assertNull(encryptor.decrypt(null));
    }
}
