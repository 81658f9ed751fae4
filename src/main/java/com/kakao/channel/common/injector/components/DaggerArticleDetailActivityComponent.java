/*
 * Wires an ArticleDetailActivity to a new ArticleDetailPresenterImpl. The Builder collects the two
 * modules and the AppComponent, and the constructor stores them and sets up the memoized activity
 * Context provider. inject then builds the presenter, fills its fields from the AppComponent and
 * from newly made API builders and an adapter, and hands it to the activity. Only the Context is
 * cached; every other object is created anew on each inject call.
 */
package com.kakao.channel.common.injector.components;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.kakao.channel.article.ArticleDetailActivity;
import com.kakao.channel.article.ArticleDetailActivity_MembersInjector;
import com.kakao.channel.article.ArticleDetailPresenterImpl;
import com.kakao.channel.article.ArticleDetailPresenterImpl_Factory;
import com.kakao.channel.article.ArticleDetailPresenterImpl_MembersInjector;
import com.kakao.channel.article.CommentRecyclerViewAdapter;
import com.kakao.channel.article.api.ArticleDetailFetchApiBuilder;
import com.kakao.channel.article.api.DeleteArticleApiBuilder;
import com.kakao.channel.article.api.PostCommentApiBuilder;
import com.kakao.channel.common.application.AppComponent;
import com.kakao.channel.common.injector.modules.ActivityModule;
import com.kakao.channel.common.injector.modules.ActivityModule_ProvideActivityContextFactory;
import com.kakao.channel.common.injector.modules.ArticleDetailActivityModule;
import com.kakao.channel.common.injector.modules.ArticleDetailActivityModule_ActivityFactory;
import com.kakao.channel.common.injector.modules.ArticleDetailActivityModule_ProvideInputMethodManagerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerArticleDetailActivityComponent implements ArticleDetailActivityComponent {
  /**
   * Source of the channel service, Gson and application object; each value it returns is
   * null-checked at the point of use.
   */
  private final AppComponent appComponent;

  /**
   * Set in initialize rather than in the constructor, hence not final; wrapped so the activity
   * Context is resolved once per component.
   */
  private Provider<Context> provideActivityContextProvider;

  private final ArticleDetailActivityModule articleDetailActivityModule;

  private DaggerArticleDetailActivityComponent(
      ArticleDetailActivityModule articleDetailActivityModuleParameter,
      ActivityModule activityModuleParameter,
      AppComponent appComponentParameter) {
    this.articleDetailActivityModule = articleDetailActivityModuleParameter;
    this.appComponent = appComponentParameter;
    // Builds the cached Context provider, which must exist before any inject call because
    // inputMethodManager reads it.
    initialize(articleDetailActivityModuleParameter, activityModuleParameter, appComponentParameter);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Gives each new adapter the activity held by the module; a null activity there throws
   * NullPointerException.
   */
  private CommentRecyclerViewAdapter commentRecyclerViewAdapter() {
    return new CommentRecyclerViewAdapter(
        ArticleDetailActivityModule_ActivityFactory.activity(articleDetailActivityModule));
  }

  /**
   * Argument order is channel service, input method manager, Gson; a null from either AppComponent
   * method throws NullPointerException with the message shown.
   */
  private PostCommentApiBuilder postCommentApiBuilder() {
    return new PostCommentApiBuilder(
        Preconditions.checkNotNull(
            appComponent.apiChannelService(),
            "Cannot return null from a non-@Nullable component method"),
        inputMethodManager(),
        Preconditions.checkNotNull(
            appComponent.gson(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Uses the cached activity Context, so repeated calls query the system service from the same
   * Context object.
   */
  private InputMethodManager inputMethodManager() {
    return ArticleDetailActivityModule_ProvideInputMethodManagerFactory
        .provideInputMethodManager(
            articleDetailActivityModule, provideActivityContextProvider.get());
  }

  private DeleteArticleApiBuilder deleteArticleApiBuilder() {
    return new DeleteArticleApiBuilder(
        Preconditions.checkNotNull(
            appComponent.apiChannelService(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Creates the presenter with the module's activity first, then fills its fields through
   * injectArticleDetailPresenterImpl; those fields stay unset until that second step returns.
   */
  private ArticleDetailPresenterImpl articleDetailPresenterImpl() {
    return injectArticleDetailPresenterImpl(
        ArticleDetailPresenterImpl_Factory.newInstance(
            ArticleDetailActivityModule_ActivityFactory.activity(articleDetailActivityModule)));
  }

  private ArticleDetailFetchApiBuilder articleDetailFetchApiBuilder() {
    return new ArticleDetailFetchApiBuilder(
        Preconditions.checkNotNull(
            appComponent.apiChannelService(),
            "Cannot return null from a non-@Nullable component method"));
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final ArticleDetailActivityModule articleDetailActivityModuleParameter,
      final ActivityModule activityModuleParameter,
      final AppComponent appComponentParameter) {

    // DoubleCheck keeps the first Context returned, so later get calls return that same object for
    // this component.
    this.provideActivityContextProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideActivityContextFactory.create(activityModuleParameter));
  }

  /**
   * Each call replaces the activity's presenter with a newly built one; calling it twice yields
   * two separate presenters.
   */
  @Override
  public void inject(ArticleDetailActivity injectedActivity) {
    injectArticleDetailActivity(injectedActivity);
  }

  private ArticleDetailActivity injectArticleDetailActivity(
      ArticleDetailActivity articleDetailActivity) {
    // The presenter is fully injected before it is handed to the activity.
    ArticleDetailActivity_MembersInjector.injectArticleDetailPresenter(
        articleDetailActivity, articleDetailPresenterImpl());
    return articleDetailActivity;
  }

  /**
   * Sets six fields in order: channel service, application, then the fetch, post-comment and
   * delete API builders, then the comment adapter. Any null from the AppComponent stops injection
   * with NullPointerException and leaves the remaining fields unset.
   */
  private ArticleDetailPresenterImpl injectArticleDetailPresenterImpl(
      ArticleDetailPresenterImpl instance) {
    ArticleDetailPresenterImpl_MembersInjector.injectChannelService(
        instance,
        Preconditions.checkNotNull(
            appComponent.apiChannelService(),
            "Cannot return null from a non-@Nullable component method"));
    ArticleDetailPresenterImpl_MembersInjector.injectApplicationContext(
        instance,
        Preconditions.checkNotNull(
            appComponent.app(), "Cannot return null from a non-@Nullable component method"));
    ArticleDetailPresenterImpl_MembersInjector.injectArticleDetailFetchApiBuilderProvider(
        instance, articleDetailFetchApiBuilder());
    ArticleDetailPresenterImpl_MembersInjector.injectPostCommentApiBuilderProvider(
        instance, postCommentApiBuilder());
    ArticleDetailPresenterImpl_MembersInjector.injectDeleteAbstArticleApiBuilderProvider(
        instance, deleteArticleApiBuilder());
    ArticleDetailPresenterImpl_MembersInjector.injectCommentRecyclerViewAdapter(
        instance, commentRecyclerViewAdapter());
    return instance;
  }

  /**
   * Each setter rejects null at once; build then checks that all three were supplied.
   */
  public static final class Builder {
    private ArticleDetailActivityModule articleDetailActivityModule;

    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {}

    public Builder articleDetailActivityModule(
        ArticleDetailActivityModule articleDetailActivityModule) {
      this.articleDetailActivityModule = Preconditions.checkNotNull(articleDetailActivityModule);
      return this;
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ArticleDetailActivityComponent build() {
      // Throws naming the first missing type, checked in the order article module, activity
      // module, AppComponent.
      Preconditions.checkBuilderRequirement(articleDetailActivityModule, ArticleDetailActivityModule.class);
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerArticleDetailActivityComponent(
          articleDetailActivityModule, activityModule, appComponent);
    }
  }
}
