/*
 * Defines the stats tabs in pager order. Each tab holds a stat-type ordinal, a view tag, a
 * position index, a title resource and its page fragment class. A static map keyed by ordinal lets
 * getStatTypefromInt turn a tab ordinal, such as the "type" page argument, back into a StatType.
 */
package com.kakao.channel.stat;

import androidx.fragment.app.Fragment;

import com.kakao.channel.R;
import com.kakao.channel.stat.model.StatType;

import java.util.HashMap;
import java.util.Map;

public enum TabItem {
    /**
     * The summary tab stores Unknown's ordinal as its type.
     */
    WEEKLY_STAT(StatType.Unknown.ordinal(), "weekly_stat", 0, R.string.label_weekly_summary_stat, WeeklyStatFragment.class),
    FOLLOWER_STAT(StatType.FOLLOW.ordinal(), "follower_stat", 1, R.string.label_subscriber, FollowStatFragment.class),
    ACTIVITY_STAT(StatType.ACTIVITY.ordinal(), "activity_stat", 2, R.string.label_activity, ActivityStatFragment.class),
    VISIT_STAT(StatType.VISIT.ordinal(), "visit_stat", 3, R.string.label_visitor, VisitStatFragment.class),;

    public final int type;
    public final String TAG;
    public final int INDEX;
    public final int resTitle;
    public final Class<? extends Fragment> clazz;

    private TabItem(int i, String tag, int index, int resTitle, Class<? extends Fragment> clazz) {
        this.type = i;
        this.TAG = tag;
        this.INDEX = index;
        this.resTitle = resTitle;
        this.clazz = clazz;
    }

    private static final Map<Integer, TabItem> intToMap = new HashMap<Integer, TabItem>();
    static {
        for (TabItem tabItem : TabItem.values()) {
            intToMap.put(tabItem.ordinal(), tabItem);
        }
    }

    /**
     * index is a TabItem ordinal, not a StatType ordinal. Unmapped numbers give StatType.Unknown.
     */
    public static StatType getStatTypefromInt(int index) {
        TabItem overlapped = intToMap.get(index);

        if (overlapped == null) {
            return StatType.Unknown;
        }
        return StatType.fromInt(overlapped.type);
    }
}
