/*
 * Carries a follower total and a blocked-user total, posted after the follower list's first page
 * loads.
 */
package com.kakao.channel.followers;

import com.kakao.channel.common.event.Event;

public class RecentFollowerNumberChangedEvent extends Event {

    public final int count;
    public final int blockedUserCount;

    public RecentFollowerNumberChangedEvent(int count, int blockedUsercount) {
        this.count = count;
        this.blockedUserCount = blockedUsercount;
    }
}
