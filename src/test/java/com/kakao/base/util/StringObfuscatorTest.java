/*
 * Reads every static String field of the two key-set classes by reflection. It checks that each
 * value is alphanumeric, that there are 449 of them in total and that no two are equal. One known
 * constant is also pinned to a fixed value.
 */
package com.kakao.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kakao.base.BaseStringKeySet;
import com.kakao.channel.common.constant.StringKeySet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class StringObfuscatorTest {

    @Test
    public void everyKeyHasItsOwnStableToken() throws Exception {
        Set<String> tokens = new HashSet<>();
        int constants = 0;
        for (Class<?> keySet : new Class<?>[]{BaseStringKeySet.class, StringKeySet.class}) {
            for (Field field : keySet.getDeclaredFields()) {
                // Only static String fields count, since field.get(null) works only for static
                // fields; fields of other types are skipped.
                if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
                    String token = (String) field.get(null);
                    // The token doubles as the failure message, so a bad value is shown when the
                    // assert fails.
                    assertTrue(token, token.matches("[A-Za-z0-9]+"));
                    tokens.add(token);
                    constants++;
                }
            }
        }
        assertEquals(449, constants);
        // The set's size equals the count only if no token repeats.
        assertEquals(constants, tokens.size());
        // The first key set's first constant: the same on every run.
        assertEquals("k5feceb66ffc86f38", BaseStringKeySet.android_device_uuid);
    }
}
