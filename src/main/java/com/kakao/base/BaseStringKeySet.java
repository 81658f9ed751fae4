/*
 * Holds string constants that are all computed once, at class initialization, by passing a literal
 * through the shared so instance. Java runs static initializers in source order, so salt must stay
 * above so and so above every constant.
 */
package com.kakao.base;

import com.kakao.base.util.StringObfuscator;

@SuppressWarnings("unused")
public abstract class BaseStringKeySet {
    private static final byte[] salt = new byte[]{};

    /**
     * If this were moved below the constants, so would still be null when they initialize, and
     * loading the class would throw.
     */
    public static final StringObfuscator so = new StringObfuscator(salt);


    public static final String android_device_uuid = so.unobfuscate("");
    public static final String android = so.unobfuscate("");
    public static final String android_id = so.unobfuscate("");

    public static final String C = so.unobfuscate("");

    public static final String display_resolution = so.unobfuscate("");

    public static final String dkleklfieskljsiefklj = so.unobfuscate("");
    public static final String dkljleskljfeisflssljeif = so.unobfuscate("");

    public static final String deviceUUID = so.unobfuscate("");
    public static final String deviceCountry = so.unobfuscate("");
    public static final String DEFAULT = so.unobfuscate("");

    public static final String google = so.unobfuscate("");

    public static final String SHA = so.unobfuscate("");

    public static final String httpUserAgentString = so.unobfuscate("");

    public static final String language = so.unobfuscate("");

    public static final String status = so.unobfuscate("");

    public static final String syhj = so.unobfuscate("");
}
