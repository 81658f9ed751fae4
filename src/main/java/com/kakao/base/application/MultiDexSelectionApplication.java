/*
 * Application base that ignores a RuntimeException from the superclass context attach, so
 * MultiDex.install still runs afterwards.
 */
package com.kakao.base.application;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MultiDexSelectionApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        try {
            super.attachBaseContext(base);
        } catch (RuntimeException ignore) { }

        MultiDex.install(this);
    }
}
