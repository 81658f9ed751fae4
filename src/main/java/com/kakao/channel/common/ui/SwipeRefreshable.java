package com.kakao.channel.common.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A screen whose list can be pulled to refresh.
 */
public interface SwipeRefreshable {
    void hideSwipeProgress();

    void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

    void showSwipeProgress();
}
