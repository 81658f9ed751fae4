package com.kakao.channel.common;

/**
 * The app's own link scheme, as R.string.app_scheme and the manifest's intent filters give it.
 */
public class PhaseConfig {
    public static final String SCHEME_KAKAO_CHANNEL = "storychannel";
}
