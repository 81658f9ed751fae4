/*
 * Holds the state shared by the article request builders: the service, target layout, listener,
 * ids and landing options, plus the hooks their run methods call around a request.
 */
package com.kakao.channel.article.api;

import com.kakao.channel.article.ArticleDetailLayout;
import com.kakao.channel.article.listener.ArticleDetailFetchSubscriptionListener;
import com.kakao.channel.common.api.Api;

public abstract class AbstArticleDetailApiBuilder {
    protected Api.ChannelService channelService;
    protected ArticleDetailLayout layout;
    protected ArticleDetailFetchSubscriptionListener listener;
    protected long channelId;
    protected String articleId;
    protected int landingPosition;
    protected boolean needFocusAtComment = false;

    public AbstArticleDetailApiBuilder(Api.ChannelService channelService) {
        this.channelService = channelService;
    }

    /**
     * Channel ids below 1 are rejected, so the field's 0 default stops run before any request.
     */
    protected boolean isInvalidParam() {
        return channelId < 1;
    }

    public void doOnProgress() {
    }

    /**
     * Needs layout to have been set through at before it is called.
     */
    public void onJobFishished() {
        layout.finishFetching(landingPosition, needFocusAtComment);
    }

    public abstract void run();
}
