/*
 * Loads the likes on one comment from CHANNEL_SERVICE page by page and hands them to the adapter
 * through the base presenter. fetch asks for the first page with no cursor and replaces the data.
 * fetchMore sends the id of the last loaded like as the since cursor and appends the result. Both
 * keep since and likeCount up to date, and isLoadingMore keeps fetchMore calls from overlapping.
 * removeItem lets the screen drop a like after it has been deleted.
 */
package com.kakao.channel.article;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.list.AbstMoreableRecyclerPresenterImpl;
import com.kakao.channel.common.list.FooterState;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.home.LikeModel;
import com.kakao.channel.home.feed.FeedApiListener;

import java.util.List;

public class CommentLikesPresenterImpl extends AbstMoreableRecyclerPresenterImpl<LikeModel> {
    long channelId;
    String articleId;
    long commentId;
    /**
     * Paging cursor: -1 until a non-empty page arrives, then the id of the last like loaded.
     */
    long since = -1;
    LikesRecyclerLayout layout;
    /**
     * Counts the items loaded so far, not a total reported by the server.
     */
    int likeCount = 0;
    /**
     * Set when fetchMore starts a request and cleared in its afterApiResult.
     */
    boolean isLoadingMore = false;

    public CommentLikesPresenterImpl(long channelId, String articleId, long commentId, LikesRecyclerLayout layout, CommentLikesAdapter adapter) {
        super(layout, adapter);
        // Turns on the footer, whose state fetchMore sets to LOADING while a page is requested.
        adapter.setUseFooter(true);
        this.channelId = channelId;
        this.articleId = articleId;
        this.commentId = commentId;
        this.layout = layout;
    }

    @Override
    public void fetch() {
        // A null cursor asks for the first page.
        Api.CHANNEL_SERVICE.getCommentLikeList(channelId, articleId, commentId, null).enqueue(new FeedApiListener<List<LikeModel>>() {
            @Override
            public void afterApiResult() {
                layout.cancelProgress();
                layout.hideSwipeProgress();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                layout.cancelProgress();
                layout.hideSwipeProgress();
            }

            @Override public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override public void run() {
                        fetch();
                    }
                });
            }

            @Override
            public void onApiSuccess(List<LikeModel> model) {
                setData(model);
                checkMore(!isEndOfStream());

                if (model != null && model.size() > 0) {
                    // If a page ends with like id 57, the next fetchMore requests since 57.
                    since = model.get(model.size() - 1).getId();
                }
                setLikeCount(model);
            }
        });
    }

    @Override
    public void fetchMore() {
        // A second call while a page is in flight is ignored rather than queued.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        adapter.setFooterState(FooterState.LOADING);
        Api.CHANNEL_SERVICE.getCommentLikeList(channelId, articleId, commentId, since).enqueue(new FeedApiListener<List<LikeModel>>() {
            @Override public void afterApiResult() {
                super.afterApiResult();
                layout.cancelProgress();
                layout.hideSwipeProgress();
                // Clearing the flag here lets the next fetchMore request proceed.
                isLoadingMore = false;
            }

            @Override public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                layout.cancelProgress();
                layout.hideSwipeProgress();
            }

            @Override public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        fetch();
                    }
                });
            }

            @Override public void onApiSuccess(List<LikeModel> model) {
                checkMore(!isEndOfStream());
                if (model != null && model.size() > 0) {
                    adapter.addAll(model);
                    since = model.get(model.size() - 1).getId();
                }
                // The count comes from the adapter's whole list, so appended pages add up, for
                // example 20 loaded plus 20 more gives 40.
                setLikeCount(adapter.items);
            }
        });
    }

    public void removeItem(long likeId, int position) {
        boolean removed = ((LikesAdapter) adapter).removeItem(likeId, position);
        // The count changes only when the adapter reports that it removed the item.
        if (removed) {
            setLikeCount(adapter.items);
        }
    }

    public void setLikeCount(List<LikeModel> items) {
        // A null list counts as zero.
        likeCount = items != null ? items.size() : 0;
    }
}
