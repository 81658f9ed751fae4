package com.kakao.channel.home.badge;

/**
 * A listener interface that'll be invoked on each badge status changes.
 */
public interface OnBadgeStatusChangeListener {

    /**
     * BadgeManager passes exactly one key per call, but implementations should accept any count.
     */
    void onBadgeStatusChanged(String... badgeKeys);
}
