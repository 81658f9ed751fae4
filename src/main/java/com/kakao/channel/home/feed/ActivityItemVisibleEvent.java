/*
 * Immutable event pairing a hidden flag with the FEED or MYSTORY target it applies to; both fields
 * are set once in the constructor.
 */
package com.kakao.channel.home.feed;

public class ActivityItemVisibleEvent {

    public enum Target {
        FEED,
        MYSTORY
    }

    public final boolean isHidden;
    public final Target target;

    public ActivityItemVisibleEvent(boolean isHidden, Target target) {
        this.isHidden = isHidden;
        this.target = target;
    }
}
