/*
 * Formats the epoch as an HTTP date and as RFC 3339 text in two zones. The default locale is held
 * at US so that day and month names come out in English.
 */
package com.kakao.base.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void formatsInTheGivenTimeZone() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertEquals("Thu, 1 Jan 1970 00:00:00 GMT", DateUtil.getIfModifiedSince(0));
            assertEquals("1970-01-01T00:00:00Z", DateUtil.getRFC3339TimeFromMillis(0, TimeZone.getTimeZone("UTC")));
            // Seoul is UTC+9, so millisecond 0 reads 09:00 local time, still written with the Z
            // suffix.
            assertEquals("1970-01-01T09:00:00Z", DateUtil.getRFC3339TimeFromMillis(0, TimeZone.getTimeZone("Asia/Seoul")));
        } finally {
            // Restored in finally so that a failed assert does not leave later tests running under
            // the US locale.
            Locale.setDefault(locale);
        }
    }
}
