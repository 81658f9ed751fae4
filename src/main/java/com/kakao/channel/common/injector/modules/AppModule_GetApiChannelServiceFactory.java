/*
 * Exposes AppModule's channel service as a Provider. get calls the static getApiChannelService on
 * each request, which asks the module and throws NullPointerException with the message shown if it
 * returns null. No value is cached here.
 */
package com.kakao.channel.common.injector.modules;

import com.kakao.channel.common.api.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetApiChannelServiceFactory
    implements Factory<Api.ChannelService> {
  private final AppModule module;

  public AppModule_GetApiChannelServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Api.ChannelService get() {
    return getApiChannelService(module);
  }

  public static AppModule_GetApiChannelServiceFactory create(AppModule module) {
    return new AppModule_GetApiChannelServiceFactory(module);
  }

  public static Api.ChannelService getApiChannelService(AppModule module) {
    return Preconditions.checkNotNull(
        module.getApiChannelService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
