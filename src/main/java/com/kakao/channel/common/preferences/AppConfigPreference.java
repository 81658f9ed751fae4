/*
 * Stores client video limits and a profile duration in the "app.config" store. Getters fall back
 * to built-in defaults, and the string setters parse and range-check their input through
 * valueOfNotThrowable before saving.
 */
package com.kakao.channel.common.preferences;

import com.kakao.base.model.BaseSharedPreference;
import com.kakao.channel.common.constant.CompositeStringKeySet;

public class AppConfigPreference extends BaseSharedPreference {

    public static String DEFAULT_PROFILE_HOME_TYPE = "TFTT";

    private AppConfigPreference() {
        super("app.config");
    }

    public static AppConfigPreference getInstance() {
        return BaseSharedPreference.getInstance(AppConfigPreference.class);
    }

    private static final int DEFAULT_VIDEO_SHOOT_LENGTH = 30; // 30 sec
    private static final int DEFAULT_VIDEO_SELECT_LENGTH = 5 * 60; // 5 min
    /**
     * Kept in KB; getClientVideoSelectMaxSizeBytes multiplies by 1024, so the default of 819200 KB
     * reads as 838,860,800 bytes.
     */
    private static final int DEFAULT_VIDEO_SELECT_MAX_SIZE = 800 * 1024; // KB

    public int getClientVideoSelectLength() {
        return getInt(CompositeStringKeySet.client_video_select_length, DEFAULT_VIDEO_SELECT_LENGTH);
    }

    /**
     * The setter accepts at most 2,047,999 KB, and 2,047,999 times 1024 is 2,097,150,976, which
     * still fits in an int.
     */
    public int getClientVideoSelectMaxSizeBytes() {
        return 1024 * getInt(CompositeStringKeySet.client_video_select_max_size, DEFAULT_VIDEO_SELECT_MAX_SIZE);
    }

    public int getClientVideoShootLength() {
        return getInt(CompositeStringKeySet.client_video_shoot_length, DEFAULT_VIDEO_SHOOT_LENGTH);
    }

    public int getProfileDuration() {
        return getInt(CompositeStringKeySet.client_profile_duration, 5);
    }

    /**
     * A null value returns -1, which makes each setter skip the write. An unparseable string
     * leaves i at 0, below every min used here, so it falls to the default. Both bounds are
     * exclusive: setClientVideoShootLength("5") or ("3600") stores 30, while ("60") stores 60.
     */
    private int valueOfNotThrowable(String value, int min, int max, int defaultValue) {
        if (value == null)
            return -1;

        int i = 0;
        try {
            i = Integer.valueOf(value);
        } catch (Exception ignore) {
        }
        if (i > min && i < max)
            return i;

        return defaultValue;
    }

    public void setClientVideoSelectLength(String length) {
        int intLength = valueOfNotThrowable(length, 5, 3 * 60 * 60, DEFAULT_VIDEO_SELECT_LENGTH);
        // Only the null case gives a non-positive result, because every default is positive;
        // out-of-range input overwrites any earlier value with the default.
        if (intLength > 0)
            putInt(CompositeStringKeySet.client_video_select_length, intLength);
    }

    public void setClientVideoSelectMaxSize(String size) {
        int intSize = valueOfNotThrowable(size, 1024, 2000 * 1024, DEFAULT_VIDEO_SELECT_MAX_SIZE);
        if (intSize > 0)
            putInt(CompositeStringKeySet.client_video_select_max_size, intSize);
    }

    public void setClientVideoShootLength(String length) {
        int intLength = valueOfNotThrowable(length, 5, 60 * 60, DEFAULT_VIDEO_SHOOT_LENGTH);
        if (intLength > 0)
            putInt(CompositeStringKeySet.client_video_shoot_length, intLength);
    }

    /**
     * Stored without any range check, unlike the video setters.
     */
    public void setProfileDuration(int profileDuration) {
        putInt(CompositeStringKeySet.client_profile_duration, profileDuration);
    }

    public static class NewMediaFilter {
        public int exposureCount;
        public String filterId;
    }
}
