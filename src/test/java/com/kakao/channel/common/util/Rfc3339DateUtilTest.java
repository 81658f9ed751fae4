/*
 * Checks that Rfc3339DateUtil.parse reads a UTC instant, the same instant with a +09:00 offset and
 * a fractional second, and that it rejects text in another layout.
 */
package com.kakao.channel.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.ParseException;

public class Rfc3339DateUtilTest {

    @Test
    public void readsUtcOffsetsAndFractions() throws ParseException {
        long utc = Rfc3339DateUtil.parse("2020-05-01T09:30:00Z").getTime();
        // The expected value is the epoch milliseconds of the UTC text above.
        assertEquals(1588325400000L, utc);
        assertEquals(utc, Rfc3339DateUtil.parse("2020-05-01T18:30:00+09:00").getTime());
        // The fraction .25 is read as a quarter second, adding 250 milliseconds.
        assertEquals(utc + 250, Rfc3339DateUtil.parse("2020-05-01T09:30:00.25Z").getTime());
    }

    @Test(expected = ParseException.class)
    public void rejectsOtherText() throws ParseException {
        Rfc3339DateUtil.parse("2020.05.01 09:30");
    }
}
