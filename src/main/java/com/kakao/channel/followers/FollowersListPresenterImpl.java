/*
 * Loads a channel's followers into a paged recycler list. The constructor starts the first
 * request, fetch reloads the first page from the current time, and fetchMore appends later pages.
 * Both methods share a cursor pair, lastCreatedAt and lastProfileId, taken from the latest
 * response, and fetchMore does nothing until a first page has set lastProfileId. A successful
 * first load also posts the follower and blocked counts on the default EventBus. toggleButton
 * patches one row's relationship, or reloads the list if that row no longer matches.
 */
package com.kakao.channel.followers;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.list.AbstMoreableRecyclerPresenterImpl;
import com.kakao.channel.common.list.FooterState;
import com.kakao.channel.common.list.RecyclerLayout;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.model.Relationship;
import com.kakao.channel.home.feed.FeedApiListener;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class FollowersListPresenterImpl extends AbstMoreableRecyclerPresenterImpl<Profile> {
    /**
     * Cursor sent with the next page request. It is copied from the response's lastCreatedAt, not
     * computed from the items.
     */
    long lastCreatedAt;
    /**
     * -1 means no page has yet returned a follower, so fetchMore returns at once.
     */
    long lastProfileId = -1;
    /**
     * Guards against overlapping page requests. fetchMore sets it and that request's
     * afterApiResult clears it.
     */
    boolean isLoadingMore = false;
    long channelId;

    public FollowersListPresenterImpl(long channelId, RecyclerLayout layout, FollowersAdapter adapter) {
        super(layout, adapter);
        adapter.setUseFooter(true);
        adapter.setShowEndIndicator(false);
        this.channelId = channelId;

        // The request starts during construction, so the layout and adapter must be usable before
        // the constructor runs.
        fetch();
    }

    @Override
    public void fetch() {

        // Passing the current time with a null profile id asks for the newest page. Later pages
        // pass the stored cursor instead.
        Api.CHANNEL_SERVICE.getChannelFollowers(channelId, new Date().getTime(), null).enqueue(new FeedApiListener<RecentFollowersModel>() {
            @Override
            public void afterApiResult() {
                layout.hideSwipeProgress();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int responseCode) {
                layout.cancelProgress();
                layout.hideSwipeProgress();
            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        fetch();
                    }
                });
            }

            @Override
            public void onApiSuccess(RecentFollowersModel recentFollowersModel) {
                setData(recentFollowersModel.followers);
                checkMore(!isEndOfStream());
                EventBus.getDefault().post(new RecentFollowerNumberChangedEvent(recentFollowersModel.followerCount, recentFollowersModel.blockedCount));

                // The footer type depends on the total, not on this page: 4999 followers selects
                // type 1 and 5000 selects type 2.
                if (recentFollowersModel.followerCount >= 5000) {
                    adapter.setFooterType(2);
                } else {
                    adapter.setFooterType(1);
                }
                lastCreatedAt = recentFollowersModel.lastCreatedAt;
                // An empty first page leaves lastProfileId unchanged, so while it is still -1,
                // fetchMore stays disabled.
                if (recentFollowersModel.followers.size() > 0) {
                    lastProfileId = recentFollowersModel.followers.get(recentFollowersModel.followers.size() - 1).getId();
                }
            }
        });

    }

    @Override
    public void fetchMore() {
        if (isLoadingMore || lastProfileId == -1) {
            return;
        }
        // Set before the request, so a second trigger during loading returns at the check above.
        isLoadingMore = true;

        adapter.setFooterState(FooterState.LOADING);

        Api.CHANNEL_SERVICE.getChannelFollowers(channelId, lastCreatedAt, lastProfileId).enqueue(new FeedApiListener<RecentFollowersModel>() {
            @Override
            public void afterApiResult() {
                super.afterApiResult();
                layout.cancelProgress();
                layout.hideSwipeProgress();
                isLoadingMore = false;

            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int responseCode) {
                layout.cancelProgress();
                layout.hideSwipeProgress();
            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        fetchMore();
                    }
                });
            }

            @Override
            public void onApiSuccess(RecentFollowersModel recentFollowersModel) {
                checkMore(!isEndOfStream());
                // The cursor only advances on a non-empty page, so a null or empty list leaves the
                // next request identical.
                if (recentFollowersModel.followers != null && recentFollowersModel.followers.size() > 0) {
                    adapter.addAll(recentFollowersModel.followers);
                    lastCreatedAt = recentFollowersModel.lastCreatedAt;
                    lastProfileId = recentFollowersModel.followers.get(recentFollowersModel.followers.size() - 1).getId();
                }

            }
        });
    }

    /**
     * Updates a row in place only when profileId is positive, position is non-negative and the
     * item there still has that id. For example, profileId 0 or a list that has shifted falls
     * through to a full reload.
     */
    public void toggleButton(boolean needToBan, int position, long profileId) {
        if (profileId > 0 && position >= 0 && adapter.getItem(position).getId() == profileId) {
            if (needToBan) {
                adapter.getItem(position).relationship = Relationship.BANNED;
            } else {
                adapter.getItem(position).relationship = Relationship.NONE;
            }
            // Redraws only that row after its relationship field changed.
            adapter.notifyItemChanged(position);
        } else {
            fetch();
        }
    }

}
