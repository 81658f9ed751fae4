/*
 * Dagger factory that builds a CommentRecyclerViewAdapter from the ArticleDetailActivity given by
 * its provider. get asks the provider on each call and creates a new adapter every time. create
 * wraps a provider in a factory, and newInstance builds straight from a given activity.
 */
package com.kakao.channel.article;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentRecyclerViewAdapter_Factory implements Factory<CommentRecyclerViewAdapter> {
    private final Provider<ArticleDetailActivity> activityProvider;

    public CommentRecyclerViewAdapter_Factory(Provider<ArticleDetailActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public CommentRecyclerViewAdapter get() {
        return newInstance(activityProvider.get());
    }

    public static CommentRecyclerViewAdapter_Factory create(Provider<ArticleDetailActivity> activityProvider) {
        return new CommentRecyclerViewAdapter_Factory(activityProvider);
    }

    public static CommentRecyclerViewAdapter newInstance(ArticleDetailActivity activity) {
        return new CommentRecyclerViewAdapter(activity);
    }
}
