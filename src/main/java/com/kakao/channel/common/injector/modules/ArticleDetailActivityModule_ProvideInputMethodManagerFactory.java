/*
 * Provider of InputMethodManager built from the module and a Context provider. get resolves the
 * Context first and then calls the static provideInputMethodManager.
 * DaggerArticleDetailActivityComponent calls that static method directly with its cached Context.
 */
package com.kakao.channel.common.injector.modules;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ArticleDetailActivityModule_ProvideInputMethodManagerFactory
    implements Factory<InputMethodManager> {
  private final ArticleDetailActivityModule module;

  private final Provider<Context> contextProvider;

  public ArticleDetailActivityModule_ProvideInputMethodManagerFactory(
      ArticleDetailActivityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public InputMethodManager get() {
    // The Context is fetched on every call, so it is cached only if the given provider caches it.
    return provideInputMethodManager(module, contextProvider.get());
  }

  public static ArticleDetailActivityModule_ProvideInputMethodManagerFactory create(
      ArticleDetailActivityModule module, Provider<Context> contextProvider) {
    return new ArticleDetailActivityModule_ProvideInputMethodManagerFactory(
        module, contextProvider);
  }

  public static InputMethodManager provideInputMethodManager(
      ArticleDetailActivityModule module, Context context) {
    // A null system service throws NullPointerException with the message shown rather than
    // reaching callers.
    return Preconditions.checkNotNull(
        module.provideInputMethodManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
