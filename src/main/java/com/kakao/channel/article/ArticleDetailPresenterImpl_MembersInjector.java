/*
 * Fills six fields of an already constructed ArticleDetailPresenterImpl from Dagger providers.
 * injectMembers() pulls one value from each provider and passes it to a static setter, one setter
 * per field. Those same static setters are what ArticleDetailPresenterImpl_Factory.get() calls
 * after it constructs the presenter with its activity. The activity is not set here because it is
 * a constructor argument. Fields are written directly, so in the presenter they must be accessible
 * from this package.
 */
package com.kakao.channel.article;

import com.kakao.channel.article.api.ArticleDetailFetchApiBuilder;
import com.kakao.channel.article.api.DeleteArticleApiBuilder;
import com.kakao.channel.article.api.PostCommentApiBuilder;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.application.GlobalApplication;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleDetailPresenterImpl_MembersInjector implements MembersInjector<ArticleDetailPresenterImpl> {
  /**
   * One provider per injected field. The activity provider held by the factory has no counterpart
   * here.
   */
  private final Provider<Api.ChannelService> channelServiceProvider;
  private final Provider<GlobalApplication> applicationContextProvider;
  private final Provider<ArticleDetailFetchApiBuilder> articleDetailFetchApiBuilderProvider;
  private final Provider<PostCommentApiBuilder> postCommentApiBuilderProvider;
  private final Provider<DeleteArticleApiBuilder> deleteAbstArticleApiBuilderProvider;
  private final Provider<CommentRecyclerViewAdapter> commentRecyclerViewAdapterProvider;

  public ArticleDetailPresenterImpl_MembersInjector(
      Provider<Api.ChannelService> channelServiceProvider,
      Provider<GlobalApplication> applicationContextProvider,
      Provider<ArticleDetailFetchApiBuilder> articleDetailFetchApiBuilderProvider,
      Provider<PostCommentApiBuilder> postCommentApiBuilderProvider,
      Provider<DeleteArticleApiBuilder> deleteAbstArticleApiBuilderProvider,
      Provider<CommentRecyclerViewAdapter> commentRecyclerViewAdapterProvider) {
    this.channelServiceProvider = channelServiceProvider;
    this.applicationContextProvider = applicationContextProvider;
    this.articleDetailFetchApiBuilderProvider = articleDetailFetchApiBuilderProvider;
    this.postCommentApiBuilderProvider = postCommentApiBuilderProvider;
    this.deleteAbstArticleApiBuilderProvider = deleteAbstArticleApiBuilderProvider;
    this.commentRecyclerViewAdapterProvider = commentRecyclerViewAdapterProvider;
  }

  /**
   * Injects in the same order as the factory: channel service, application context, fetch builder,
   * comment builder, delete builder, adapter. Each provider is asked once per call, so calling
   * this twice on one instance overwrites every field with fresh provider results.
   */
  @Override
  public void injectMembers(ArticleDetailPresenterImpl instance) {
    injectChannelService(instance, channelServiceProvider.get());
    injectApplicationContext(instance, applicationContextProvider.get());
    injectArticleDetailFetchApiBuilderProvider(instance, articleDetailFetchApiBuilderProvider.get());
    injectPostCommentApiBuilderProvider(instance, postCommentApiBuilderProvider.get());
    injectDeleteAbstArticleApiBuilderProvider(instance, deleteAbstArticleApiBuilderProvider.get());
    injectCommentRecyclerViewAdapter(instance, commentRecyclerViewAdapterProvider.get());
  }

  /**
   * Plain field assignment with no null check; a null argument leaves the presenter's field null.
   */
  public static void injectChannelService(ArticleDetailPresenterImpl instance, Api.ChannelService channelService) {
    instance.channelService = channelService;
  }

  /**
   * Like the other setters, this is public and static so the factory can call it on an instance it
   * just built.
   */
  public static void injectApplicationContext(ArticleDetailPresenterImpl instance, GlobalApplication applicationContext) {
    instance.applicationContext = applicationContext;
  }

  public static void injectArticleDetailFetchApiBuilderProvider(ArticleDetailPresenterImpl instance, ArticleDetailFetchApiBuilder articleDetailFetchApiBuilderProvider) {
    instance.articleDetailFetchApiBuilderProvider = articleDetailFetchApiBuilderProvider;
  }

  public static void injectPostCommentApiBuilderProvider(ArticleDetailPresenterImpl instance, PostCommentApiBuilder postCommentApiBuilderProvider) {
    instance.postCommentApiBuilderProvider = postCommentApiBuilderProvider;
  }

  public static void injectDeleteAbstArticleApiBuilderProvider(ArticleDetailPresenterImpl instance, DeleteArticleApiBuilder deleteAbstArticleApiBuilderProvider) {
    instance.deleteAbstArticleApiBuilderProvider = deleteAbstArticleApiBuilderProvider;
  }

  /**
   * The adapter is assigned here, after construction, so it is not available inside the
   * presenter's constructor.
   */
  public static void injectCommentRecyclerViewAdapter(ArticleDetailPresenterImpl instance, CommentRecyclerViewAdapter commentRecyclerViewAdapter) {
    instance.commentRecyclerViewAdapter = commentRecyclerViewAdapter;
  }

  /**
   * The declared return type is the interface, so callers holding the result see only
   * injectMembers(). The static setters stay reachable through the class name, which is how the
   * factory reaches them.
   */
  public static MembersInjector<ArticleDetailPresenterImpl> create(Provider<Api.ChannelService> channelServiceProvider, Provider<GlobalApplication> applicationContextProvider, Provider<ArticleDetailFetchApiBuilder> articleDetailFetchApiBuilderProvider, Provider<PostCommentApiBuilder> postCommentApiBuilderProvider, Provider<DeleteArticleApiBuilder> deleteAbstArticleApiBuilderProvider, Provider<CommentRecyclerViewAdapter> commentRecyclerViewAdapterProvider) {
    return new ArticleDetailPresenterImpl_MembersInjector(channelServiceProvider, applicationContextProvider, articleDetailFetchApiBuilderProvider, postCommentApiBuilderProvider, deleteAbstArticleApiBuilderProvider, commentRecyclerViewAdapterProvider);
  }
}
