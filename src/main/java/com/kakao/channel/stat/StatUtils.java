/*
 * Static helpers for the stat charts. They pull x values out of coordinate lists and find y maxima
 * for line series and stacked bar series. They also cap and group-format counts, turn the first
 * and last x values (in milliseconds) into a "yyyy.MM.dd ~ yyyy.MM.dd" period, and format chart
 * axis labels. XAxisValueFormatter reads an axis value as an index into a list like the one
 * getDates returns.
 */
package com.kakao.channel.stat;

import android.text.format.Time;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.kakao.base.log.Logger;
import com.kakao.base.util.DateUtil;
import com.kakao.base.util.FastDateFormat;
import com.kakao.channel.stat.model.Coord;
import com.kakao.channel.stat.model.DetailedStatModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;

public class StatUtils  {

    public static ArrayList<Long> getDates(ArrayList<Coord> items) {
        ArrayList<Long> xValues = new ArrayList<>();

        if (items != null) {
            for (Coord item : items) {
                xValues.add(item.x);
            }
        }
        return xValues;
    }

    /**
     * Values above 10^max_digits − 1 are capped with a trailing "+". For example, max_digits 6 and
     * value 1234567 give 999999 plus "+", grouped by the default locale, while 42 gives "42".
     */
    public static String getFormattedNumber(long value, long max_digits)  {
        long maxValue = (long) Math.pow(10, max_digits);
        if ((maxValue - 1) < value) {
            DecimalFormat df = new DecimalFormat();
            String formatted = df.format(maxValue - 1) + "+";
            return formatted;
        }
        DecimalFormat df = new DecimalFormat();
        String formatted = df.format(value);
        return formatted;
    }

    private static long getLargestValue(ArrayList<Coord> coords) {
        // Starts at 0, so a null list, an empty list or all-negative y values give 0.
        long largest = 0;
        if (coords != null) {
            for (Coord coord : coords) {
                if (coord.y > largest) {
                    largest = coord.y;
                }
            }
        }
        return largest;
    }

    public static long getLargestValueInBarChart(ArrayList<DetailedStatModel.ChartData> seriesList) {

        // Series 0 sets the point count, and every series needs at least that many points. An
        // empty seriesList throws. For A y=[1,4] and B y=[2,1] the column sums are 3 and 5, so the
        // result is 5.
        int temp_size = seriesList.get(0).data.size();
        long largest = 0;
        for (int j = 0; j < temp_size; j++) {
            long total_sum = 0;
            for (int i = 0; i < seriesList.size(); i++) {
                total_sum += seriesList.get(i).data.get(j).y;
            }

            if (total_sum > largest) {
                largest = total_sum;
            }
        }
        return largest;
    }

    /**
     * Skips series whose chart dataset is hidden. An empty series adds no dataset, so the
     * dataset index counts only the series with points.
     */
    public static long getLargestValueInSeries(LineChart lineChart, ArrayList<DetailedStatModel.ChartData> seriesList) {
        long largest = 0;
        int setIndex = 0;

        for (int i = 0; i < seriesList.size(); i++) {
            if (seriesList.get(i).data.isEmpty()) {
                continue;
            }
            // setIndex advances only for non-empty series, which keeps it aligned with the chart's
            // datasets. It advances for hidden sets as well.
            if (lineChart.getLineData().getDataSetByIndex(setIndex++).isVisible()) {
                ArrayList<Coord> coords = seriesList.get(i).data;
                long value = getLargestValue(coords);

                if (value > largest) {
                    largest = value;
                }
            }
        }
        return largest;
    }

    public static String getPeriod(ArrayList<Coord> coords) {
        // A null or empty list gives null. Only the first and last points are used, whatever their
        // order.
        if (coords != null) {
            int len = coords.size();
            if (len > 0) {
                Coord start = coords.get(0);
                Coord end = coords.get(len - 1);

                // Converts both millisecond values to RFC 3339 strings in the device's default
                // time zone, then parses them back.
                return getPrintableDurationString(DateUtil.getRFC3339TimeFromMillis(start.x, TimeZone.getDefault()),
                        DateUtil.getRFC3339TimeFromMillis(end.x, TimeZone.getDefault()));
            }
        }
        return null;
    }

    public static String getPrintableDurationString(String start, String end) {

        Time startTime = new Time();
        Time endTime = new Time();
        try {
            startTime.parse3339(start);
            endTime.parse3339(end);

        } catch (Exception e) {
            // A parse failure is logged and gives an empty string, not null.
            Logger.w(e);
            return "";
        }

        long st = startTime.toMillis(false);
        long et = endTime.toMillis(false);

        Date s = new Date(st);
        Date e = new Date(et);


        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(s);
        calendar2.setTime(e);

        StringBuilder builder = new StringBuilder(FastDateFormat.getInstance("yyyy.MM.dd").format(calendar1));
        builder.append(" ~ ").append(FastDateFormat.getInstance("yyyy.MM.dd").format(calendar2));

        return builder.toString();
    }

    static class YAxisValueFormatter implements IAxisValueFormatter {
        /**
         * Thresholds are powers of 1000. floorEntry picks the largest threshold that is not above
         * the value.
         */
        private final static NavigableMap<Long, String> suffixes = new TreeMap<>();
        static {
            suffixes.put(1_000L, "k");
            suffixes.put(1_000_000L, "M");
            suffixes.put(1_000_000_000L, "G");
            suffixes.put(1_000_000_000_000L, "T");
            suffixes.put(1_000_000_000_000_000L, "P");
            suffixes.put(1_000_000_000_000_000_000L, "E");
        }

        public static String format(long value) {
            // Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
            if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
            if (value < 0) return "-" + format(-value);
            if (value < 1000) return Long.toString(value); //deal with easy case

            Map.Entry<Long, String> e = suffixes.floorEntry(value);
            Long divideBy = e.getKey();
            String suffix = e.getValue();

            // 1530000 picks "M", so truncated is 1530000/100000 = 15. That is below 100, and 1.5
            // != 1, so the result is "1.5M". 123456 gives truncated 1234, which is not below 100,
            // so the result is "123k". 2000 gives truncated 20; 2.0 equals 2, so the result is
            // "2k".
            long truncated = value / (divideBy / 10); //the number part of the output times 10
            boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
            return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast drops the fraction toward zero, so 999.9f is shown as "999".
            long longVal = (long) value;

            return format(longVal);
        }
    }

    static class XAxisValueFormatter implements IAxisValueFormatter
    {
        ArrayList<Long> xValues;

        public XAxisValueFormatter(ArrayList<Long> xValues) {
            this.xValues = xValues;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            // The cast truncates the axis value to an index. Values outside the list get an empty
            // label.
            if (value >= 0 && value < xValues.size()) {
                return DateUtil.getPrintableDateForFeed(DateUtil.getRFC3339TimeFromMillis(xValues.get((int) value), TimeZone.getDefault()));
            } else {
                return "";
            }
        }
    }
}
