package com.kakao.channel.common.injector.components;

import com.kakao.channel.common.application.AppComponent;
import com.kakao.channel.common.injector.Activity;
import com.kakao.channel.common.injector.modules.ActivityModule;

import dagger.Component;

/**
 * 공통 액티비티 컴포넌트.
 */
@Activity
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
}
