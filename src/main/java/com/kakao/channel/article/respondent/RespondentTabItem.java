/*
 * The three tabs of the respondent screen, each with a strip tag, position, text size and title
 * resource. A static map, filled once the constants exist, lets valueOf(int) turn a pager position
 * into a tab.
 */
package com.kakao.channel.article.respondent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.channel.R;

import java.util.HashMap;
import java.util.Map;

public enum RespondentTabItem {

    Feelings("feelings", 0, R.dimen.text_4, R.string.tab_label_feeling),
    Share("share", 1, R.dimen.text_4, R.string.tab_label_Share),
    Up("up", 2, R.dimen.text_4, R.string.tab_label_Up),
    ;

    /**
     * Enum constructors run before static fields are set, so the map is filled in the static block
     * below rather than in the constructor.
     */
    private static final Map<Integer, RespondentTabItem> IntToHostMap = new HashMap<>();

    static {
        for (RespondentTabItem host : RespondentTabItem.values()) {
            IntToHostMap.put(host.INDEX, host);
        }
    }

    /**
     * RespondentLayout uses this to find the tab's view in the strip.
     */
    public final String TAG;
    public final int INDEX;
    private final int resTextSize;
    private final int resTitle;

    RespondentTabItem(String tag, int index, int resTextSize, int resTitle) {
        this.TAG = tag;
        this.INDEX = index;
        this.resTextSize = resTextSize;
        this.resTitle = resTitle;
    }

    public int getResTextSize() {
        return resTextSize;
    }

    public int getResTitle() {
        return resTitle;
    }

    /**
     * For example, valueOf(7) logs the index and returns Feelings.
     */
    public static RespondentTabItem valueOf(int index){
        RespondentTabItem item = IntToHostMap.get(index);
        if(item == null){
            // Unknown index: log it and fall back to the first tab.
            FirebaseCrashlytics.getInstance().log("RespondentTabItemIndex: " + index);
            item = Feelings;
        }
        return item;

    }
}
