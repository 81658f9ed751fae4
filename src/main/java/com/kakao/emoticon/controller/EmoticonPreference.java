package com.kakao.emoticon.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.kakao.emoticon.KakaoEmoticon;
import com.kakao.emoticon.StringSet;

/**
 * The library's saved state: the account the local items belong to and the keyboard's last tab.
 */
public class EmoticonPreference {
    private static final EmoticonPreference instance = new EmoticonPreference();

    public static EmoticonPreference getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return KakaoEmoticon.getApplication().getSharedPreferences(StringSet.pref_emoticon, Context.MODE_PRIVATE);
    }

    public String getUID() {
        return preferences().getString(StringSet.uid, null);
    }

    public void setUID(String uid) {
        preferences().edit().putString(StringSet.uid, uid).apply();
    }

    /**
     * The keyboard opens on its first tab and page again.
     */
    public void resetTabIndex() {
        preferences().edit().remove(StringSet.pref_emoticon_tab_index).remove(StringSet.tab_page_index).apply();
    }
}
