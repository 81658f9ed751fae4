/*
 * Fills an ArticleDetailActivity's presenter field from a Provider. create wraps a provider in a
 * new injector, injectMembers asks the provider for a value on each call, and the static helper
 * writes the field. That write reaches the field directly, so the field must not be private.
 */
package com.kakao.channel.article;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleDetailActivity_MembersInjector
    implements MembersInjector<ArticleDetailActivity> {
  private final Provider<ArticleDetailPresenterImpl> articleDetailPresenterProvider;

  public ArticleDetailActivity_MembersInjector(
      Provider<ArticleDetailPresenterImpl> articleDetailPresenterProvider) {
    this.articleDetailPresenterProvider = articleDetailPresenterProvider;
  }

  public static MembersInjector<ArticleDetailActivity> create(
      Provider<ArticleDetailPresenterImpl> articleDetailPresenterProvider) {
    return new ArticleDetailActivity_MembersInjector(articleDetailPresenterProvider);
  }

  @Override
  public void injectMembers(ArticleDetailActivity instance) {
    injectArticleDetailPresenter(instance, articleDetailPresenterProvider.get());
  }

  public static void injectArticleDetailPresenter(ArticleDetailActivity instance,
      ArticleDetailPresenterImpl articleDetailPresenter) {
    instance.articleDetailPresenter = articleDetailPresenter;
  }
}
