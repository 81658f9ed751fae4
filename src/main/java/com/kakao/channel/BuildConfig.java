package com.kakao.channel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.kakao.channel";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "real";
    public static final int VERSION_CODE = 103;
    public static final String VERSION_NAME = "2.9.14";
    public static final String CHARACTER_ENCODING = "UTF-8";
    public static final boolean CHECK_PACKAGE_NAME_VALIDITY = true;
    public static final boolean CRASHLYTICS_ENABLED = true;
    public static final String GIT_HASH = "14d1c40";
    public static final boolean DEBUG_TRACE = false;
    public static final int LOG_LEVEL = 6;
}
