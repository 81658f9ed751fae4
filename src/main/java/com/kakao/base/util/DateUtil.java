/*
 * Converts between RFC 3339 strings, millisecond timestamps, Android Time objects and display
 * strings for lists, feeds and pickers. Most string helpers follow one pattern: parse the input
 * with Time.parse3339, return an empty string (or 0 for dateToTime) if parsing throws, then format
 * the instant with a fixed pattern. convertTimeToString chooses between relative phrases and
 * absolute date ranges by how far the time lies from now, and getPrintableValue feeds it parsed
 * strings. UTC_TIME_ZONE serves the HTTP header, RFC 3339 and compact digit-date conversions.
 */
package com.kakao.base.util;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.kakao.base.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    private static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("UTC");

    /**
     * time 포멧으로부터 현재 시각과 비교하여 적당한 시간인식 스트링 값을 생성한다.
     * @param time 변환 시간
     * @return 변환 시간 문장
     */
    public static String convertTimeToString(Time time, boolean forShortUsage) {
        long currentTimeInMillis = System.currentTimeMillis();
        long timeInMillis = time.toMillis(false);
        // Absolute difference, so future times fall into the same buckets as past ones.
        long deltaTime = Math.abs(currentTimeInMillis - timeInMillis);

        String result = "";

        if (deltaTime < 1000 * 60 * 60) {
            long minutes = deltaTime / 60000;
            // Under a full minute (e.g. a 30 000 ms gap gives 0 minutes), the phrase is computed
            // for the instant 60 s before now instead of the real time, so every sub-minute gap
            // gets the same one-minute wording.
            if (minutes <= 0) {
                Date withOffsetTime = new Date(currentTimeInMillis - (1000 * 60));
                result = DateUtils.getRelativeTimeSpanString(withOffsetTime.getTime()).toString();
            } else {
                result = DateUtils.getRelativeTimeSpanString(timeInMillis).toString();
            }
        } else if (deltaTime <= 1000 * 60 * 60 * 3) {
            // From one hour up to and including three hours the relative phrase is still used;
            // past three hours the output switches to absolute formatting.
            result = DateUtils.getRelativeTimeSpanString(timeInMillis).toString();
        } else {

            // DateUtils 포멧 플래그 조합
            if (DateUtils.isToday(timeInMillis)) {
                // Equal start and end make formatDateRange print a single instant; this flag set
                // is used only for times on today's date.
                result =
                        DateUtils.formatDateRange(null, timeInMillis, timeInMillis, 16705);
            } else {
                Calendar today = Calendar.getInstance();

                int formatter;
                // The year from the Time fields is compared with the device calendar's current
                // year; that result and forShortUsage together pick one of four flag sets.
                if (time.year == today.get(Calendar.YEAR)) {
                    if (forShortUsage) {
                        formatter = 82257;
                    } else {
                        formatter = 82240;
                    }
                } else {
                    if (forShortUsage) {
                        formatter = 82261;
                    } else {
                        formatter = 82244;
                    }
                }

                result = DateUtils.formatDateRange(null, timeInMillis, timeInMillis, formatter);
            }
        }
        return result;
    }

    public static String convertTimeToStringForPicker(Date date, boolean forShortUsage) {
        return convertTimeToStringForPicker(date, forShortUsage, null);
    }

    /**
     * format된 date string을 utc 기준으로 변환한 우에 unixtimestamp를 반환함.
     * 
     * @param dateString 포멧된 date 스트링
     * @return time
     */
    @SuppressWarnings("deprecation")
    public static long dateToTime(String dateString) {
        Time t = new Time();
        try {
            // Any exception from parsing yields 0, the epoch, so callers cannot tell a failed
            // parse from a real epoch timestamp.
            t.parse3339(dateString);
        } catch (Exception e) {
            return 0l;
        }
        return t.toMillis(false);
    }

    public static String getActionLogGroupHeader(final String dateString) {
        Time t = new Time();
        try {
            t.parse3339(dateString);
        } catch (Exception e) {
            Logger.w(e);
            return "";
        }
        Date date = new Date(t.toMillis(false));
        // Groups by month: every instant in the same month yields the same header string.
        FastDateFormat sHeaderDateFormat = FastDateFormat.getInstance("yyyy.MM");
        return sHeaderDateFormat.format(date);
    }

    public static String getActionLogIndicator(final String dateString) {
        Time t = new Time();
        try {
            t.parse3339(dateString);
        } catch (Exception e) {
            Logger.w(e);
            return "";
        }
        Date date = new Date(t.toMillis(false));
        FastDateFormat sHeaderDateFormat = FastDateFormat.getInstance("yyyy.MM.dd (EEE)");
        return sHeaderDateFormat.format(date);
    }

    /**
     * If-Modified-Since 형식의 스트링을 UTC 기준으로 생성함.
     * 
     * @param modifiedSinceTime 변환할 시간(ms)
     * @return converted date string
     */
    public static String getIfModifiedSince(long modifiedSinceTime) {
        // Locale.US keeps weekday and month names in English as HTTP dates need, and UTC matches
        // the literal GMT suffix; e.g. 0 gives Thu, 1 Jan 1970 00:00:00 GMT. A new formatter is
        // built on each call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat formatter =
                new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(UTC_TIME_ZONE);
        return formatter.format(new Date(modifiedSinceTime));
    }

    public static String getLastUpdateAt() {
        long now = System.currentTimeMillis();
        FastDateFormat formatter = FastDateFormat.getInstance("yy.MM.dd a h:mm");
        String ret = formatter.format(now);
        Logger.d("++ ret : " + ret);
        return ret;
    }

    public static String getPrintableActionLogIndicator(final String dateString) {
        Time t = new Time();
        try {
            t.parse3339(dateString);
        } catch (Exception e) {
            Logger.w(e);
            return "";
        }
        Date date = new Date(t.toMillis(false));
        FastDateFormat sHeaderDateFormat = FastDateFormat.getInstance("dd일(EEE)");
        return sHeaderDateFormat.format(date);
    }

    public static String getPrintableDateForFeed(final String dateString) {
        Time t = new Time();
        try {
            t.parse3339(dateString);
        } catch (Exception e) {
            Logger.w(e);
            return "";
        }
        Date date = new Date(t.toMillis(false));
        Calendar now = Calendar.getInstance();
        now.setTime(date);

        return FastDateFormat.getInstance("MM.dd").format(date);
    }

    public static String getPrintableDateForFeedGridItem(final String dateString) {
        Time t = new Time();
        try {
            t.parse3339(dateString);
        } catch (Exception e) {
            Logger.w(e);
            return "";
        }
        Date date = new Date(t.toMillis(false));
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        return FastDateFormat.getInstance("yyyy.MM.dd").format(date);
    }

    public static String getPrintableDateForMyStory(final String dateString) {
        Time t = new Time();
        try {
            t.parse3339(dateString);
        } catch (Exception e) {
            Logger.w(e);
            return "";
        }
        Date date = new Date(t.toMillis(false));
        Calendar articleDate = Calendar.getInstance();
        articleDate.setTime(date);

        FastDateFormat formatter;
        // The article's year, read in the device zone, is compared with the current year; the same
        // year drops the year from the output.
        if (Calendar.getInstance().get(Calendar.YEAR) == articleDate.get(Calendar.YEAR)) {
            formatter = FastDateFormat.getInstance("MM.dd");
        } else {
            formatter = FastDateFormat.getInstance("yyyy.MM.dd");
        }
        return formatter.format(date);
    }

    public static String getPrintableDetailArticle2(final String dateString) {

        Time t = new Time();
        try {
            t.parse3339(dateString);
        } catch (Exception e) {
            Logger.w(e);
            return "";
        }
        Date date = new Date(t.toMillis(false));
        FastDateFormat formatter = FastDateFormat.getInstance("yyyy.MM.dd a h:mm");
        return formatter.format(date);
    }

    public static String getPrintableTime(final String dateString) {
        Time t = new Time();
        try {
            t.parse3339(dateString);
        } catch (Exception e) {
            Logger.w(e);
            return "";
        }
        Date date = new Date(t.toMillis(false));
        return FastDateFormat.getInstance("a h:mm").format(date);
    }

    public static String getPrintableTodayDate() {
        return FastDateFormat.getInstance("yyyy.MM.dd").format(System.currentTimeMillis());
    }

    public static String getPrintableValue(final String dateString) {
        return getPrintableValue(dateString, true);
    }

    /**
     * 주어진 시간에 대한 RFC3339 format timestamp를 생성함.
     * 
     * @param timeInMillis 변환할 시간(ms)
     * @return RFC3339 stamp
     */
    public static String getRFC3339TimeFromMillis(final long timeInMillis) {
        return getRFC3339TimeFromMillis(timeInMillis, UTC_TIME_ZONE);
    }

    /**
     * month is zero-based, as in Calendar.set. The target keeps the current time of day and the
     * second Calendar is created after it, so today's date never counts as after now; only a later
     * date returns true.
     */
    public static boolean isAfterNow(int year, int month, int day) {
        Calendar target = Calendar.getInstance();
        target.set(year, month, day);

        return target.after(Calendar.getInstance());
    }

    private static Date parseDateString(String dateString) {
        // Accepts only non-empty strings made entirely of digits; anything else returns null.
        if (TextUtils.isEmpty(dateString) || !TextUtils.isDigitsOnly(dateString))
            return null;

        // A bare 0229 maps to February 29 of 2012, a leap year, in UTC, because the 1970 default
        // year used below has no such day.
        if (dateString.equals("0229")) {
            Calendar c = Calendar.getInstance(UTC_TIME_ZONE);
            c.set(2012, 1, 29, 0, 0, 0);
            return c.getTime();
        }

        int length = dateString.length();
        Calendar currentCalendar = Calendar.getInstance(UTC_TIME_ZONE);
        int year, month, day;
        year = 1970; // default is unix time

        // The last four digits are always read as MMdd, with the month made zero-based; strings
        // shorter than four digits fall back to January 1.
        if (length >= 4) {
            day = Integer.parseInt(dateString.substring(length - 2, length));
            month = Integer.parseInt(dateString.substring(length - 4, length - 2));
            month -= 1;
        } else {
            month = 0;
            day = 1;
        }

        // A two-digit year is first placed in the current century, then shifted so it lies between
        // 80 years back and 20 years ahead. For example, in 2030, '450101' becomes 2045 and stays,
        // while '990101' becomes 2099, which is over 2050, and drops to 1999.
        if (length == 6) {// yyMMdd
            year = Integer.parseInt(dateString.substring(0, length - 4));
            int currentYear = currentCalendar.get(Calendar.YEAR);
            int forecastYear = currentYear + 20;

            year = year + (currentYear - currentYear % 100);

            if (year < currentYear - 80) {
                year += 100;
            } else if (year > forecastYear) {
                year -= 100;
            }

        } else if (length == 8) { // yyyyMMdd
            year = Integer.parseInt(dateString.substring(0, length - 4));
        }

        // Lengths 4, 5 and 7 keep the 1970 default. The time is set to midnight UTC, but
        // milliseconds keep the value from getInstance, and the lenient Calendar rolls an
        // out-of-range month or day into the next field instead of failing.
        currentCalendar.set(year, month, day, 0, 0, 0);
        return currentCalendar.getTime();
    }

    /**
     * @param date date to change
     * @param forShortUsage 날짜로 표시할지 여부 ({@code false}면 시각으로 표시)
     * @param zone 시간대
     * @return time 문장
     */
    public static String convertTimeToStringForPicker(Date date, boolean forShortUsage, TimeZone zone) {
        // Holds the given date's instant, not the current time.
        long currentTimeInMillis = date.getTime();

        String result = "";

        if (forShortUsage) {
            // isToday checks against the device's default zone even when a zone is passed, while
            // the date text below uses that zone.
            if (DateUtils.isToday(currentTimeInMillis)) {
                result = "오늘";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                if (zone != null) {
                    sdf.setTimeZone(zone);
                }
                result = sdf.format(date);
            }
        } else {
            // Time-only output never says today; with a null zone both formatters use the device
            // default zone.
            SimpleDateFormat sdf = new SimpleDateFormat("a h:mm");
            if (zone != null) {
                sdf.setTimeZone(zone);
            }
            result = sdf.format(date);
        }
        return result;
    }

    public static String getPrintableValue(final String dateString, boolean isShort) {
        Time t = new Time();
        try {
            // Parse failures return an empty string without logging, unlike the single-purpose
            // helpers above.
            t.parse3339(dateString);
        } catch (Exception e) {
            return "";
        }
        return convertTimeToString(t, isShort);
    }

    /**
     * 주어진 시간에 대한 RFC3339 format timestamp를 생성함.
     * 
     * @param timeInMillis 변환할 시간(ms)
     * @param timeZone 생성을 원하는 Timezone
     * @return RFC3339 stamp
     */
    public static String getRFC3339TimeFromMillis(final long timeInMillis, final TimeZone timeZone) {
        // The trailing Z is a quoted literal, so it is written whatever zone is passed. The
        // one-argument overload passes UTC, e.g. 0 gives 1970-01-01T00:00:00Z.
        FastDateFormat formatter =
                FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss'Z'", timeZone);
        String ret = formatter.format(timeInMillis);
        Logger.d("++ ret : " + ret);
        return ret;
    }
}
