/*
 * Supplies application-wide singletons: the application passed to the constructor, a Gson built
 * through GsonModule, and the shared Api.CHANNEL_SERVICE. Singleton scope lets the owning
 * component reuse each value after the first request.
 */
package com.kakao.channel.common.injector.modules;

import com.google.gson.Gson;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.GsonModule;
import com.kakao.channel.common.application.GlobalApplication;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * 애플리케이션 모듈.
 *
 */
@dagger.Module
public class AppModule {

    private final GlobalApplication application;

    public AppModule(GlobalApplication application) {
        this.application = application;
    }

    @Provides @Singleton
    GlobalApplication provideApplicationContext() {
        return application;
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new GsonModule().provideGson();
    }

    @Provides
    @Singleton
    Api.ChannelService getApiChannelService() {
        return Api.CHANNEL_SERVICE;
    }
}
