package com.kakao.base.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Thread-safe date formatting: commons-lang's FastDateFormat (SimpleDateFormat patterns), under
 * this package, so getInstance hands back this type. Instances are cached per pattern, time zone
 * and locale.
 */
public class FastDateFormat extends org.apache.commons.lang.time.FastDateFormat {
    private static final Map<String, FastDateFormat> cache = new HashMap<>();

    protected FastDateFormat(String pattern, TimeZone timeZone, Locale locale) {
        super(pattern, timeZone, locale);
        init();
    }

    public static FastDateFormat getInstance(String pattern) {
        return getInstance(pattern, (TimeZone) null);
    }

    /**
     * A null time zone means the current default one.
     */
    public static synchronized FastDateFormat getInstance(String pattern, TimeZone timeZone) {
        Locale locale = Locale.getDefault();
        String key = pattern + '|' + (timeZone == null ? TimeZone.getDefault() : timeZone).getID() + '|' + locale;
        FastDateFormat format = cache.get(key);
        if (format == null) {
            format = new FastDateFormat(pattern, timeZone, locale);
            cache.put(key, format);
        }
        return format;
    }
}
