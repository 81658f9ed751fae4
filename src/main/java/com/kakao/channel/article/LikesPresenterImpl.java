/*
 * Loads the likes of one article page by page into a LikesAdapter. fetch gets the first page with
 * no cursor and fetchMore gets later pages, each using the id of the last like received as the
 * cursor for the next call. Every change to the loaded set passes through setLikeCount, which
 * posts a NoMoreItemEvent when no likes are left.
 */
package com.kakao.channel.article;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.list.AbstMoreableRecyclerPresenterImpl;
import com.kakao.channel.common.list.FooterState;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.home.LikeModel;
import com.kakao.channel.home.feed.FeedApiListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LikesPresenterImpl extends AbstMoreableRecyclerPresenterImpl<LikeModel> {
    long channelId;
    String articleId;
    LikesRecyclerLayout layout;
    /**
     * Cursor for fetchMore: the id of the last like loaded, or -1 before any page has arrived.
     */
    long since = -1;
    /**
     * Counts the likes passed to setLikeCount, not a total reported by the server.
     */
    int likeCount = 0;
    /**
     * Guards against overlapping fetchMore requests; reset in afterApiResult.
     */
    boolean isLoadingMore = false;

    @SuppressWarnings("unchecked")
    public LikesPresenterImpl(long channelId, String articleId, LikesRecyclerLayout layout, LikesAdapter adapter) {
        super(layout, adapter);
        // Turns on the loading footer and end indicator that fetchMore depends on.
        adapter.setUseFooter(true);
        adapter.setShowEndIndicator(true);
        this.channelId = channelId;
        this.articleId = articleId;
        this.layout = layout;
    }

    @Override
    public void fetch() {
        // A null cursor asks for the first page.
        Api.CHANNEL_SERVICE.getLikes(channelId, articleId, null).enqueue(new FeedApiListener<List<LikeModel>>() {

            @Override
            public void afterApiResult() {
                layout.cancelProgress();
                layout.hideSwipeProgress();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int code) {
                layout.cancelProgress();
                layout.hideSwipeProgress();
            }

            @Override
            public void onApiSuccess(List<LikeModel> results) {
                setData(results);
                checkMore(!isEndOfStream());
                if (results != null && results.size() > 0) {
                    // An empty page leaves the cursor unchanged.
                    since = results.get(results.size() - 1).getId();
                }
                // After a first load the count is the size of this page only.
                setLikeCount(results);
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
        });
    }

    @Override
    public void fetchMore() {
        // Returns at once while an earlier page request is open.
        if (isLoadingMore) return;
        isLoadingMore = true;
        adapter.setFooterState(FooterState.LOADING);
        Api.CHANNEL_SERVICE.getLikes(channelId, articleId, since).enqueue(new FeedApiListener<List<LikeModel>>() {
            @Override
            public void afterApiResult() {
                super.afterApiResult();
                layout.cancelProgress();
                layout.hideSwipeProgress();
                isLoadingMore = false;
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int code) {
                layout.cancelProgress();
                layout.hideSwipeProgress();
            }

            @Override
            public void onApiSuccess(List<LikeModel> results) {
                checkMore(!isEndOfStream());
                if (results != null && results.size() > 0) {
                    adapter.addAll(results);
                    since = results.get(results.size() - 1).getId();
                }
                // After a later page the count is taken from every item the adapter now holds.
                setLikeCount(adapter.items);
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
        });
    }

    /**
     * Updates the count only when the adapter really removed a row.
     */
    public void removeItem(long id, int position) {
        if (((LikesAdapter) adapter).removeItem(id, position)) {
            setLikeCount(adapter.items);
        }
    }

    /**
     * A null list counts as zero, and zero posts a NoMoreItemEvent.
     */
    public void setLikeCount(List<LikeModel> likes) {
        likeCount = (likes != null) ? likes.size() : 0;
        if (likeCount == 0) {
            EventBus.getDefault().post(new NoMoreItemEvent());
        }
    }
}
