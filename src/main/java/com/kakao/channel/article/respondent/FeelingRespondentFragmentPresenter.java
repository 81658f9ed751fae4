/*
 * Loads and pages the likes on one article for the feelings tab, and reacts to delete, report and
 * block events about those likes. fetch asks the likes API with no cursor and replaces the list.
 * fetchMore sends the id of the last like held in since and appends the result, while
 * isLoadingMore keeps one page request out at a time. init registers on the default EventBus,
 * sticky events included, before the base init starts the first fetch, and end unregisters. A
 * delete the server accepts removes the row, posts a RespondentRemoveEvent for the tab count and
 * posts a sticky ActivityChangedEvent for the article.
 */
package com.kakao.channel.article.respondent;

import android.app.Activity;

import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.article.AbuseReportTypeActivity;
import com.kakao.channel.article.BlockUserActivity;
import com.kakao.channel.article.BlockUserByLikeEvent;
import com.kakao.channel.article.LikesAdapter;
import com.kakao.channel.article.event.ActivityChangedEvent;
import com.kakao.channel.article.event.DeleteLikeEvent;
import com.kakao.channel.article.event.ReportAbusingForLikesEvent;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.list.FooterState;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.followers.BlockFinishedEvent;
import com.kakao.channel.home.LikeModel;
import com.kakao.channel.home.feed.FeedApiListener;
import com.kakao.channel.util.ActivityUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

@Subscribe(sticky = true)
public class FeelingRespondentFragmentPresenter extends RespondentFragmentPresenter {
    /**
     * Set when a page request starts and cleared in that request's afterApiResult, so further
     * fetchMore calls while it waits send no second request.
     */
    boolean isLoadingMore = false;

    public FeelingRespondentFragmentPresenter(Activity activity, long channelId, String articleId, RespondentFragmentLayout layout, LikesAdapter adapter) {
        super(activity, channelId, articleId, layout, adapter);
    }

    @Override
    public void end() {
        EventBus.getDefault().unregister(this);
        super.end();
    }

    @Override
    public void fetch() {
        // A null cursor asks for the first page, and setData replaces the whole list, so a refetch
        // after a block also starts paging over.
        Api.CHANNEL_SERVICE.getLikes(channelId, articleId, null).enqueue(new FeedApiListener<List<LikeModel>>() {

            @Override
            public void afterApiResult() {
                view.cancelProgress();
                view.hideSwipeProgress();
            }

            @Override
            public void onApiNotSuccess(ErrorModel error, int statusCode) {
                view.cancelProgress();
                view.hideSwipeProgress();
            }

            @Override
            public void onNetworkError() {
                view.onNetworkError(new Runnable() {
                    @Override public void run() {
                        FeelingRespondentFragmentPresenter.this.fetch();
                    }
                });
            }

            @Override
            public void onApiSuccess(List<LikeModel> datas) {
                FeelingRespondentFragmentPresenter.this.setData(datas);

                checkMore(!isEndOfStream());
                if(datas != null && datas.size() > 0) {
                    // The last like's id becomes the cursor: with ids 30, 20 and 10 on the page,
                    // since becomes 10 and the next fetchMore passes 10.
                    FeelingRespondentFragmentPresenter.this.since = datas.get(datas.size() - 1).getId();
                }
            }
        });
    }

    @Override
    public void fetchMore() {
        if(isLoadingMore) return;
        isLoadingMore = true;

        // The list footer shows the loading state while the page request is out.
        adapter.setFooterState(FooterState.LOADING);
        Api.CHANNEL_SERVICE.getLikes(channelId, articleId, since).enqueue(new FeedApiListener<List<LikeModel>>() {

            @Override
            public void afterApiResult() {
                super.afterApiResult();
                view.cancelProgress();
                view.hideSwipeProgress();
                // Releasing the guard here is what lets later fetchMore calls run; no other line
                // clears it.
                isLoadingMore = false;
            }

            @Override
            public void onApiNotSuccess(ErrorModel error, int statusCode) {
                view.cancelProgress();
                view.hideSwipeProgress();
            }

            @Override
            public void onNetworkError() {
                view.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        FeelingRespondentFragmentPresenter.this.fetch();
                    }
                });
            }

            @Override
            public void onApiSuccess(List<LikeModel> datas) {
                checkMore(!isEndOfStream());
                if(datas != null && datas.size() > 0){
                    // Only a non-empty page is appended and moves the cursor; an empty or null
                    // page leaves since unchanged.
                    adapter.addAll(datas);
                    FeelingRespondentFragmentPresenter.this.since = datas.get(datas.size() -1).getId();
                }

                if(datas != null) {
                    datas.size();
                }
            }
        });
    }



    @Override
    public void init() {
        // registerSticky also delivers the latest sticky event of each type this presenter
        // handles, so a BlockFinishedEvent posted while it was not registered still triggers a
        // refetch.
        EventBus.getDefault().registerSticky(this);
        super.init();
    }

    public void onEvent(final DeleteLikeEvent event) {
        // The row is removed only after the server confirms the delete, using the id and adapter
        // position carried by the event; onEvent runs on the posting thread.
        Api.CHANNEL_SERVICE.deleteLike(channelId, articleId, event.likeModel.getId()).enqueue(new ApiListener<Void>() {

            @Override
            public void onApiSuccess(Void data) {
                removeItem(event.likeModel.getId(), event.position);
                // Sticky, so a subscriber that registers later still learns that this article's
                // activity changed.
                EventBus.getDefault().postSticky(new ActivityChangedEvent(articleId));
            }
        });
    }

    /**
     * onEventMainThread makes EventBus deliver this on the main thread. A report event without a
     * model is ignored; otherwise the abuse report screen opens for that like and article.
     */
    public void onEventMainThread(ReportAbusingForLikesEvent abusingForLikesEvent) {
        final LikeModel model = abusingForLikesEvent.model;
        if(model == null) return;

        Activity activity = this.activity;
        ActivityUtils.startActivity(activity, AbuseReportTypeActivity.getIntent(activity, model, articleId), "activity_transition_common");

    }
    public void removeItem(long likeId, int position){
        // The cast holds because the factory gives this presenter a LikesAdapter.
        LikesAdapter adapter = (LikesAdapter) this.adapter;
        // The count event is posted only when the adapter reports a removal, so the tab count
        // drops once per removal the adapter confirms.
        if(adapter.removeItem(likeId, position)){
            EventBus.getDefault().post(new RespondentRemoveEvent(RespondentTabItem.Feelings));

        }
    }

    public void onEvent(BlockFinishedEvent blockFinishedEvent) {
        // The block may have removed likes, so the list is loaded again from the first page;
        // removing the sticky event keeps a later registerSticky from repeating this refetch.
        fetch();
        EventBus.getDefault().removeStickyEvent(blockFinishedEvent);
        EventBus.getDefault().postSticky(new ActivityChangedEvent(articleId));

    }

    public void onEvent(BlockUserByLikeEvent model) {
        // Only an event with a model opens the block screen, which gets the liker's id, the
        // article and the like id.
        if (model.model == null) return;

        Activity activity = this.activity;
        ActivityUtils.startActivity(activity, BlockUserActivity.getIntent(activity, channelId, model.model.getActor().getId(), articleId, null, model.model.getId()), "activity_transition_common");
    }
}
