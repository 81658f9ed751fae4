/*
 * Describes a stats response as a list of charts. Each chart has a chart type, a period, a title,
 * a representative value and named series of Coord points. StatChartType maps both ordinals and
 * wire strings back to its constants.
 */
package com.kakao.channel.stat.model;

import com.kakao.base.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DetailedStatModel extends BaseModel {

    public enum StatChartType {
        UNKNOWN("unknown"),
        LINE_CHART("line"),
        BAR_CHART("bar"),
        MULTIPLE_LINE("multiple_line");

        private String name;
        StatChartType(String s) {
            this.name = s;
        }

        /**
         * Both maps are filled once when the enum class loads, keyed by each constant's ordinal
         * and by its wire string.
         */
        private final static Map<Integer, StatChartType> intToTypeMap = new HashMap<Integer, StatChartType>();
        private final static Map<String, StatChartType> stringToTypeMap = new HashMap<String, StatChartType>();
        static {
            StatChartType[] typeValues = StatChartType.values();
            for(StatChartType type: typeValues) {
                stringToTypeMap.put(type.name, type);
                intToTypeMap.put(type.ordinal(), type);
            }
        }
        /**
         * Looks up by ordinal, so 2 gives BAR_CHART; any unmapped number, such as 7, falls back to
         * LINE_CHART rather than UNKNOWN.
         */
        public static StatChartType fromInt(int i) {
            StatChartType type = intToTypeMap.get(i);
            if (type == null)
                return LINE_CHART;
            return type;
        }

        /**
         * Looks up by wire string, so "bar" gives BAR_CHART, while an unlisted string or null
         * gives UNKNOWN.
         */
        public static StatChartType parse(String s) {
            StatChartType type = stringToTypeMap.get(s);
            if (type == null)
                return UNKNOWN;
            return type;
        }
    }

    public ArrayList<Chart> areas;

    public static class Period extends BaseModel {
        /**
         * Kept as strings; the presenter parses them as longs before formatting.
         */
        public String start;
        public String end;

        @Override
        public String toString() {
            return "Period" +
                    " from=" + start + ", to=" + end;
        }
    }

    public static class Chart extends BaseModel {
        public StatChartType type;
        public Period period;
        public String title;
        public long representativeValue;
        public ArrayList<ChartData> series;
    }

    public static class ChartData extends BaseModel {
        public String name;
        public ArrayList<Coord> data;
    }
}
