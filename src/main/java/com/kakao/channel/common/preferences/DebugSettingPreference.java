/*
 * Persists one debug flag, show_iulog, in the "user.debug.preference" store; isShownIulog reads it
 * with a default of false, and showIulog writes it.
 */
package com.kakao.channel.common.preferences;

import com.kakao.base.model.BaseSharedPreference;

public class DebugSettingPreference extends BaseSharedPreference {

    private DebugSettingPreference() {
        super("user.debug.preference");
    }

    public static DebugSettingPreference getInstance() {
        return BaseSharedPreference.getInstance(DebugSettingPreference.class);
    }

    public boolean isShownIulog() {
        return getBoolean("show_iulog", false);
    }

    public void showIulog(boolean shown) {
        putBoolean("show_iulog", shown);
    }
}
