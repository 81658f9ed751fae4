/*
 * Wrapper over one named private SharedPreferences file, which is looked up by name again on every
 * call.
 */
package com.kakao.digital_item.utils;

import android.app.Activity;
import android.content.Context;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class SharedPreferencesUtil {
    private final Context context;
    private final String name;

    public SharedPreferencesUtil(final Context context, final String name) {
        this.context = context;
        this.name = name;
    }

    // commit writes synchronously and returns whether the values reached persistent storage.
    public boolean commitLong(final String key, final long value) {
        return context.getSharedPreferences(name, Activity.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public boolean commitString(final String key, final String value) {
        return context.getSharedPreferences(name, Activity.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    // A missing key reads as 0 here and as an empty string in getString, which cannot be told
    // apart from a stored 0 or "".
    public long getLong(final String key) {
        return context.getSharedPreferences(name, Activity.MODE_PRIVATE).getLong(key, 0);
    }

    public String getString(final String key) {
        return context.getSharedPreferences(name, Activity.MODE_PRIVATE).getString(key, "");
    }
}
