/*
 * Exposes the GlobalApplication held by AppModule as a Provider. get forwards to the static
 * provideApplicationContext, which any caller can use without a factory instance; it asks the
 * module each time and throws NullPointerException with the message shown when the module holds
 * null.
 */
package com.kakao.channel.common.injector.modules;

import com.kakao.channel.common.application.GlobalApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationContextFactory
    implements Factory<GlobalApplication> {
  private final AppModule module;

  public AppModule_ProvideApplicationContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public GlobalApplication get() {
    return provideApplicationContext(module);
  }

  public static AppModule_ProvideApplicationContextFactory create(AppModule module) {
    return new AppModule_ProvideApplicationContextFactory(module);
  }

  public static GlobalApplication provideApplicationContext(AppModule module) {
    return Preconditions.checkNotNull(
        module.provideApplicationContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
