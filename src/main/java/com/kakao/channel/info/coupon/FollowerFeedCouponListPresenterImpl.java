/*
 * Loads a channel's follow-feed coupons in one request and passes them to the inherited recycler
 * presenter logic, which fills the adapter. There is no paging, because fetchMore is empty.
 */
package com.kakao.channel.info.coupon;

import com.kakao.base.util.StringUtils;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.list.AbstMoreableRecyclerPresenterImpl;
import com.kakao.channel.common.list.RecyclerLayout;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.home.feed.FeedApiListener;

import java.util.List;

public class FollowerFeedCouponListPresenterImpl extends AbstMoreableRecyclerPresenterImpl<FollowFeedCouponModel> {
    boolean isLoadingMore = false;
    long channelId;

    public FollowerFeedCouponListPresenterImpl(long channelId, RecyclerLayout parentLayout,
                                               FollowerFeedCouponListAdapter adapter) {
        super(parentLayout, adapter);
        adapter.setUseFooter(true);
        adapter.setShowEndIndicator(true);
        this.channelId = channelId;
    }

    @Override
    public void fetchMore() {

    }

    @Override
    public void fetch() {
        // The request is keyed only by channelId, which is set once in the constructor.
        Api.CHANNEL_SERVICE.getFollowerFeedCoupons(channelId).enqueue(new FeedApiListener<List<FollowFeedCouponModel>>() {
            @Override
            public void afterApiResult() {
                layout.hideSwipeProgress();
            }

            @Override
            public void onApiNotSuccess(final ErrorModel errorModel, int apiStatus) {
                // Clears both the blocking and the swipe progress before any error dialog is
                // shown.
                layout.cancelProgress();
                layout.hideSwipeProgress();

                try {
                    String message = errorModel.getMessage();

                    if (!StringUtils.isBlank(message)) {
                        layout.showDialog(message, new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, true);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        // Retry repeats the whole load for the same channel.
                        fetch();
                    }
                });
            }

            @Override
            public void onApiSuccess(List<FollowFeedCouponModel> models) {
                setData(models);
                // checkMore gets the inverse of isEndOfStream, read after setData has stored the
                // new list.
                checkMore(!isEndOfStream());
            }
        });
    }
}
