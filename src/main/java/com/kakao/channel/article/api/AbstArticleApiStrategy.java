/*
 * Fluent base for article requests. channelId, articleId, at and with each store one value in the
 * inherited builder fields and return this, typed as the interface of the next step. Callers
 * therefore chain them in that order and finish with run, which each subclass implements.
 */
package com.kakao.channel.article.api;

import com.kakao.channel.article.ArticleDetailLayout;
import com.kakao.channel.article.listener.ArticleDetailFetchSubscriptionListener;
import com.kakao.channel.common.api.Api;

public abstract class AbstArticleApiStrategy extends AbstArticleDetailApiBuilder implements ArticleApiInterfaces.ArticleId,
        ArticleApiInterfaces.At, ArticleApiInterfaces.With, ArticleApiInterfaces.Runnable {

    public AbstArticleApiStrategy(Api.ChannelService channelService) {
        super(channelService);
    }

    @Override
    public ArticleApiInterfaces.At articleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    @Override
    public ArticleApiInterfaces.With at(ArticleDetailLayout layout) {
        this.layout = layout;
        return this;
    }

    /**
     * Not part of any step interface; it is the entry point of the chain and returns the ArticleId
     * step.
     */
    public ArticleApiInterfaces.ArticleId channelId(long channelId) {
        this.channelId = channelId;

        return this;
    }

    @Override
    public ArticleApiInterfaces.Runnable with(ArticleDetailFetchSubscriptionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public abstract void run();
}
