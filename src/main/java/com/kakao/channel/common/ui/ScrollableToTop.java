package com.kakao.channel.common.ui;

/**
 * A tab page that scrolls back to its top when its tab is tapped again.
 */
public interface ScrollableToTop {
    void onScrollToTop();
}
