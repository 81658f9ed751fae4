/*
 * Builds ArticleDetailPresenterImpl objects for Dagger. The activity goes into the constructor.
 * Six further dependencies are then assigned to the new presenter's fields through the static
 * helpers of ArticleDetailPresenterImpl_MembersInjector. Each get() call asks every provider
 * afresh, so whether two presenters share a dependency depends on how each provider is scoped, not
 * on this class. create() wraps the seven providers, and newInstance() is the bare constructor
 * call that get() starts from.
 */
package com.kakao.channel.article;

import com.kakao.channel.article.api.ArticleDetailFetchApiBuilder;
import com.kakao.channel.article.api.DeleteArticleApiBuilder;
import com.kakao.channel.article.api.PostCommentApiBuilder;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.application.GlobalApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArticleDetailPresenterImpl_Factory implements Factory<ArticleDetailPresenterImpl> {
  /**
   * Only this provider feeds the constructor; the other six are used for field injection after the
   * object exists.
   */
  private final Provider<ArticleDetailActivity> activityProvider;
  private final Provider<Api.ChannelService> channelServiceProvider;
  private final Provider<GlobalApplication> applicationContextProvider;
  private final Provider<ArticleDetailFetchApiBuilder> articleDetailFetchApiBuilderProvider;
  private final Provider<PostCommentApiBuilder> postCommentApiBuilderProvider;
  private final Provider<DeleteArticleApiBuilder> deleteAbstArticleApiBuilderProvider;
  private final Provider<CommentRecyclerViewAdapter> commentRecyclerViewAdapterProvider;

  public ArticleDetailPresenterImpl_Factory(Provider<ArticleDetailActivity> activityProvider,
      Provider<Api.ChannelService> channelServiceProvider,
      Provider<GlobalApplication> applicationContextProvider,
      Provider<ArticleDetailFetchApiBuilder> articleDetailFetchApiBuilderProvider,
      Provider<PostCommentApiBuilder> postCommentApiBuilderProvider,
      Provider<DeleteArticleApiBuilder> deleteAbstArticleApiBuilderProvider,
      Provider<CommentRecyclerViewAdapter> commentRecyclerViewAdapterProvider) {
    this.activityProvider = activityProvider;
    this.channelServiceProvider = channelServiceProvider;
    this.applicationContextProvider = applicationContextProvider;
    this.articleDetailFetchApiBuilderProvider = articleDetailFetchApiBuilderProvider;
    this.postCommentApiBuilderProvider = postCommentApiBuilderProvider;
    this.deleteAbstArticleApiBuilderProvider = deleteAbstArticleApiBuilderProvider;
    this.commentRecyclerViewAdapterProvider = commentRecyclerViewAdapterProvider;
  }

  /**
   * Constructs first and injects second, because the field setters need an existing instance. It
   * follows that the presenter's constructor runs before any of the six fields is set and cannot
   * read them.
   */
  @Override
  public ArticleDetailPresenterImpl get() {
    ArticleDetailPresenterImpl instance =
        newInstance(activityProvider.get());
    // Each provider.get() is called here once per field. If a provider throws, the partly filled
    // instance is never returned.
    ArticleDetailPresenterImpl_MembersInjector.injectChannelService(
        instance, channelServiceProvider.get());
    ArticleDetailPresenterImpl_MembersInjector.injectApplicationContext(
        instance, applicationContextProvider.get());
    ArticleDetailPresenterImpl_MembersInjector.injectArticleDetailFetchApiBuilderProvider(
        instance, articleDetailFetchApiBuilderProvider.get());
    ArticleDetailPresenterImpl_MembersInjector.injectPostCommentApiBuilderProvider(
        instance, postCommentApiBuilderProvider.get());
    ArticleDetailPresenterImpl_MembersInjector.injectDeleteAbstArticleApiBuilderProvider(
        instance, deleteAbstArticleApiBuilderProvider.get());
    ArticleDetailPresenterImpl_MembersInjector.injectCommentRecyclerViewAdapter(
        instance, commentRecyclerViewAdapterProvider.get());
    // The returned presenter has all six fields filled from this call's provider results.
    return instance;
  }

  /**
   * Returns a new factory on every call; nothing is cached here.
   */
  public static ArticleDetailPresenterImpl_Factory create(
      Provider<ArticleDetailActivity> activityProvider,
      Provider<Api.ChannelService> channelServiceProvider,
      Provider<GlobalApplication> applicationContextProvider,
      Provider<ArticleDetailFetchApiBuilder> articleDetailFetchApiBuilderProvider,
      Provider<PostCommentApiBuilder> postCommentApiBuilderProvider,
      Provider<DeleteArticleApiBuilder> deleteAbstArticleApiBuilderProvider,
      Provider<CommentRecyclerViewAdapter> commentRecyclerViewAdapterProvider) {
    return new ArticleDetailPresenterImpl_Factory(activityProvider, channelServiceProvider, applicationContextProvider, articleDetailFetchApiBuilderProvider, postCommentApiBuilderProvider, deleteAbstArticleApiBuilderProvider, commentRecyclerViewAdapterProvider);
  }

  /**
   * Calls only the constructor with no field injection. A presenter obtained this way has its six
   * injected fields unset until the MembersInjector helpers run on it.
   */
  public static ArticleDetailPresenterImpl newInstance(ArticleDetailActivity activity) {
    return new ArticleDetailPresenterImpl(activity);
  }
}
