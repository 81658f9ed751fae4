/*
 * Builds composite string keys from StringKeySet parts at class load. Some are hyphen-joined
 * through buildHyphenString, and others turn every underscore into a dot. Fields initialize in
 * textual order, each calling the static helper.
 */
package com.kakao.channel.common.constant;

public abstract class CompositeStringKeySet {
    public static final String X_Kakao_EOS = buildHyphenString(StringKeySet.X, StringKeySet.Kakao, StringKeySet.EOS);
    public static final String Accept_Language = buildHyphenString(StringKeySet.Accept, StringKeySet.Language);
    public static final String Accept_Encoding = buildHyphenString(StringKeySet.Accept, StringKeySet.Encoding);
    public static final String X_kakao_TZOffset = buildHyphenString(StringKeySet.X, StringKeySet.kakao, StringKeySet.TZOffset);
    public static final String X_kakao_DeviceInfo = buildHyphenString(StringKeySet.X, StringKeySet.kakao, StringKeySet.DeviceInfo);
    public static final String X_Kakao_MCCMNC = buildHyphenString(StringKeySet.X, StringKeySet.Kakao, StringKeySet.MCCMNC);
    public static final String X_Kakao_ApiLevel = buildHyphenString(StringKeySet.X, StringKeySet.Kakao, StringKeySet.ApiLevel);
    /**
     * Unlike its neighbours this field is not final, so it can be reassigned at run time.
     */
    public static String X_Kakao_VC = buildHyphenString(StringKeySet.X, StringKeySet.Kakao, StringKeySet.VC);

    /**
     * replaceAll takes a regex, but an underscore has no special meaning there, so it behaves like
     * the literal replace used for the last key.
     */
    public static final String client_video_select_length = StringKeySet.video_select_length.replaceAll("_", ".");
    public static final String client_video_select_max_size = StringKeySet.video_select_max_size.replaceAll("_", ".");
    public static final String client_video_shoot_length = StringKeySet.video_shoot_length.replaceAll("_", ".");
    public static final String client_profile_duration = StringKeySet.profile_duration.replace("_", ".");

    // Helpers
    private static String buildHyphenString(String... substrings){
        StringBuilder stringBuilder = new StringBuilder();
        final char SEPARATOR = '-';
        for (String substring : substrings) {
            stringBuilder.append(substring);
            stringBuilder.append(SEPARATOR);
        }
        // Each part is followed by a hyphen, so parts A and B give "A-B-" and dropping the last
        // char leaves "A-B"; with no parts the length is 0 and substring(0, -1) throws.
        return stringBuilder.substring(0, stringBuilder.length() - 1); // ignore last separator
    }
}
