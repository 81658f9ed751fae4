/*
 * Loads one article and reports it to a listener. It uses the same fluent chain as the other
 * builders, typed by FetchInterfaces, which adds optional landing position and comment focus
 * settings before run. run sends getActivity for the stored ids: success passes the result to
 * listener.update, and a network error gives the layout a retry that calls listener.fetch with the
 * same settings. afterApiResult then has the layout finish fetching at the landing position.
 */
package com.kakao.channel.article.api;

import com.kakao.channel.article.ArticleDetailLayout;
import com.kakao.channel.article.listener.ArticleDetailFetchSubscriptionListener;
import com.kakao.channel.article.subscriptions.fetch.FetchInterfaces;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.home.ActivityModel;

import javax.inject.Inject;

public class ArticleDetailFetchApiBuilder extends AbstArticleDetailApiBuilder implements FetchInterfaces.ArticleId,
        FetchInterfaces.At, FetchInterfaces.With, FetchInterfaces.Runnable {

    @Inject
    public ArticleDetailFetchApiBuilder(Api.ChannelService channelService) {
        super(channelService);
    }

    @Override
    public FetchInterfaces.At articleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    @Override
    public FetchInterfaces.With at(ArticleDetailLayout layout) {
        this.layout = layout;
        return this;
    }

    @Override
    public FetchInterfaces.Runnable with(ArticleDetailFetchSubscriptionListener listener) {
        this.listener = listener;
        return this;
    }

    public FetchInterfaces.ArticleId channelId(long channelId) {
        this.channelId = channelId;

        return this;
    }

    /**
     * These two values go both to layout.finishFetching and to the network retry.
     */
    @Override
    public FetchInterfaces.Runnable goToLandingPosition(int landingPosition) {
        this.landingPosition = landingPosition;
        return this;
    }

    @Override
    public FetchInterfaces.Runnable needFocusAtComment(boolean needFocusAtComment) {
        this.needFocusAtComment = needFocusAtComment;
        return this;
    }

    @Override
    public void run() {
        // A channel id below 1 makes run return silently: no callback runs and the layout is never
        // told.
        if (isInvalidParam()) {
            return;
        }

        doOnProgress();
        // This endpoint takes the channel id as a string.
        channelService.getActivity(String.valueOf(channelId), articleId).enqueue(new ApiListener<ActivityModel>() {

            @Override
            public void afterApiResult() {
                super.afterApiResult();
                onJobFishished();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                layout.errorProcessOnApiNotSuccess(errorModel);
            }

            @Override
            public void onNetworkError() {
                // The retry goes through the listener rather than rerunning this builder, so the
                // listener's fetch decides how the new request is built.
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        listener.fetch(landingPosition, needFocusAtComment);
                    }
                });
            }

            @Override
            public void onApiSuccess(ActivityModel activityModel) {
                listener.update(activityModel);
            }
        });
    }
}
