/*
 * Builds the application's object graph from one AppModule. The builder checks the module, the
 * constructor wires three cached providers, and each accessor asks its provider. No module method
 * runs until an accessor is first called.
 */
package com.kakao.channel.common.application;

import com.google.gson.Gson;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.injector.modules.AppModule;
import com.kakao.channel.common.injector.modules.AppModule_GetApiChannelServiceFactory;
import com.kakao.channel.common.injector.modules.AppModule_ProvideApplicationContextFactory;
import com.kakao.channel.common.injector.modules.AppModule_ProvideGsonFactory;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

/**
 * AppComponent over AppModule, written as Dagger would generate it (no Dagger processor runs in
 * this build). Every binding is @Singleton, so each provider is wrapped once in DoubleCheck.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider below wraps an AppModule factory in DoubleCheck. It calls the module at most
   * once and hands that same object to every later caller, on any thread.
   */
  private Provider<GlobalApplication> provideApplicationContextProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Api.ChannelService> getApiChannelServiceProvider;

  private DaggerAppComponent(AppModule appModuleParameter) {
    initialize(appModuleParameter);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParameter) {
    this.provideApplicationContextProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationContextFactory.create(appModuleParameter));
    this.provideGsonProvider = DoubleCheck.provider(AppModule_ProvideGsonFactory.create(appModuleParameter));
    this.getApiChannelServiceProvider =
        DoubleCheck.provider(AppModule_GetApiChannelServiceFactory.create(appModuleParameter));
  }

  @Override
  public GlobalApplication app() {
    return provideApplicationContextProvider.get();
  }

  @Override
  public Gson gson() {
    return provideGsonProvider.get();
  }

  @Override
  public Api.ChannelService apiChannelService() {
    return getApiChannelServiceProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * A null module fails here at once with a NullPointerException, before build is reached.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * The module is required; a missing one throws IllegalStateException.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }
  }
}
