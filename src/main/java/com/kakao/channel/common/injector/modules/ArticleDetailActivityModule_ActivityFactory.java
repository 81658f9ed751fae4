/*
 * Provider of the module's ArticleDetailActivity. Both get and the static activity method return
 * the module's current field value, so a later change to that field shows up on the next call. A
 * null field throws NullPointerException with the message shown.
 */
package com.kakao.channel.common.injector.modules;

import com.kakao.channel.article.ArticleDetailActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ArticleDetailActivityModule_ActivityFactory
    implements Factory<ArticleDetailActivity> {
  private final ArticleDetailActivityModule module;

  public ArticleDetailActivityModule_ActivityFactory(ArticleDetailActivityModule module) {
    this.module = module;
  }

  @Override
  public ArticleDetailActivity get() {
    return activity(module);
  }

  public static ArticleDetailActivityModule_ActivityFactory create(ArticleDetailActivityModule module) {
    return new ArticleDetailActivityModule_ActivityFactory(module);
  }

  public static ArticleDetailActivity activity(ArticleDetailActivityModule module) {
    return Preconditions.checkNotNull(
        module.activity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
