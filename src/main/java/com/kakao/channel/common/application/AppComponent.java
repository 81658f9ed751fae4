package com.kakao.channel.common.application;

import com.google.gson.Gson;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.injector.modules.AppModule;

import javax.inject.Singleton;

import dagger.Component;

/**
 * 애플리케이션 컴포넌트: what activity components take from the application.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    GlobalApplication app();

    Gson gson();

    Api.ChannelService apiChannelService();
}
