package com.kakao.channel.common.injector.components;

import com.kakao.channel.article.ArticleDetailActivity;
import com.kakao.channel.common.application.AppComponent;
import com.kakao.channel.common.injector.Activity;
import com.kakao.channel.common.injector.modules.ActivityModule;
import com.kakao.channel.common.injector.modules.ArticleDetailActivityModule;

import dagger.Component;

/**
 * 글 상세 페이지 액티비티 컴포넌트.
 */
@Activity
@Component(dependencies = AppComponent.class, modules = {ArticleDetailActivityModule.class, ActivityModule.class})
public interface ArticleDetailActivityComponent extends ActivityComponent {
    /**
     * @param injectedActivity the Activity used to inject the dependency.
     */
    void inject(ArticleDetailActivity injectedActivity);
}
