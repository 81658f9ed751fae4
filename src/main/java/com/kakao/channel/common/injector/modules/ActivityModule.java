/*
 * Supplies the Context passed to its constructor as the Activity-scoped Context binding, returning
 * that same object on every call.
 */
package com.kakao.channel.common.injector.modules;

import android.content.Context;

import com.kakao.channel.common.injector.Activity;

import dagger.Provides;

/**
 * 액티비티 모듈.
 *
 */
@dagger.Module
public class ActivityModule {
    private final Context context;

    public ActivityModule(Context context) {
        this.context = context;
    }

    @Provides
    @Activity
    Context provideActivityContext() {
        return context;
    }
}
