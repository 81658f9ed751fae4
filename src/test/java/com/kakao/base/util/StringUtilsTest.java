/*
 * Pins isUpToDate(current, recent): it is true only when recent is strictly newer, comparing each
 * part as a number (so 10 beats 9), and false for null.
 */
package com.kakao.base.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void isUpToDateMeansRecentIsNewer() {
        assertTrue(StringUtils.isUpToDate("2.9.14", "2.10.0"));
        // A version with an extra part counts as newer than the shorter one.
        assertTrue(StringUtils.isUpToDate("2.9", "2.9.1"));
        assertFalse(StringUtils.isUpToDate("2.9.14", "2.9.14"));
        assertFalse(StringUtils.isUpToDate("2.9.14", "2.9.3"));
        assertFalse(StringUtils.isUpToDate("2.9.14", null));
    }
}
