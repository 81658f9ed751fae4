/*
 * Turns an RFC 3339 timestamp into a Date by rewriting it into a form SimpleDateFormat reads, then
 * parsing it strictly.
 */
package com.kakao.channel.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads RFC 3339 timestamps such as "2020-05-01T09:30:00Z", "2020-05-01T18:30:00+09:00" or
 * "2020-05-01T09:30:00.250Z".
 */
public class Rfc3339DateUtil {

    public static Date parse(String text) throws ParseException {
        String s = text.trim();
        // A lowercase z is accepted as UTC too.
        boolean utc = s.endsWith("Z") || s.endsWith("z");
        if (utc) {
            s = s.substring(0, s.length() - 1) + "+0000";
        } else if (s.length() > 6 && s.charAt(s.length() - 3) == ':') {
            // "+09:00" becomes "+0900", the form SimpleDateFormat's Z reads.
            s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
        }
        // A dot anywhere after the first character selects the pattern with milliseconds.
        String pattern = s.indexOf('.') > 0 ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : "yyyy-MM-dd'T'HH:mm:ssZ";
        if (pattern.contains("SSS")) {
            // Fractions of a second are read as milliseconds: ".25" and ".250123" both give 250.
            int dot = s.indexOf('.');
            int zone = dot + 1;
            while (zone < s.length() && Character.isDigit(s.charAt(zone))) {
                zone++;
            }
            // Digits stop at the zone sign. In ".5+0000" the fraction is "5", padded to "500".
            String fraction = (s.substring(dot + 1, zone) + "000").substring(0, 3);
            s = s.substring(0, dot + 1) + fraction + s.substring(zone);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Strict parsing throws ParseException for out-of-range fields such as month 13, instead
        // of rolling them over.
        format.setLenient(false);
        return format.parse(s);
    }
}
