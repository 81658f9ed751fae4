/*
 * Callback pair that requests a fetch, with a retry count and progress flag, and takes an updated
 * ActivityModel.
 */
package com.kakao.channel.article.listener;

import com.kakao.channel.home.ActivityModel;

public interface ArticleDetailFetchSubscriptionListener {
    void fetch(int itemRetryCounts, boolean showProgressBar);

    void update(ActivityModel item);
}
