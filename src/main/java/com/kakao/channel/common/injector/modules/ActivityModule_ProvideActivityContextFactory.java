/*
 * Wraps ActivityModule as a Provider of Context. get delegates to the static
 * provideActivityContext, which other code can also call directly without creating a factory.
 */
package com.kakao.channel.common.injector.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideActivityContextFactory implements Factory<Context> {
  private final ActivityModule module;

  public ActivityModule_ProvideActivityContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideActivityContext(module);
  }

  public static ActivityModule_ProvideActivityContextFactory create(ActivityModule module) {
    return new ActivityModule_ProvideActivityContextFactory(module);
  }

  /**
   * A null Context from the module throws NullPointerException with the message shown instead of
   * being returned.
   */
  public static Context provideActivityContext(ActivityModule module) {
    return Preconditions.checkNotNull(
        module.provideActivityContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
