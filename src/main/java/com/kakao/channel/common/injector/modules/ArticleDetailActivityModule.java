/*
 * Supplies the ArticleDetailActivity given to its constructor and an InputMethodManager taken from
 * whatever Context the component binds. The cast holds because Android returns an
 * InputMethodManager for INPUT_METHOD_SERVICE; a null service is rejected by its factory.
 */
package com.kakao.channel.common.injector.modules;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.kakao.channel.article.ArticleDetailActivity;

import dagger.Provides;

/**
 * 글 상세 페이지 액티비티 모듈.
 */
@dagger.Module
public class ArticleDetailActivityModule {

    ArticleDetailActivity activity;

    @Provides
    ArticleDetailActivity activity() {
        return activity;
    }

    @Provides
    InputMethodManager provideInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public ArticleDetailActivityModule(ArticleDetailActivity activity) {
        this.activity = activity;
    }


}
