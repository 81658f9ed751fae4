package com.kakao.base;

import com.kakao.base.application.BaseGlobalApplication;
import com.kakao.base.log.LoggerConfig;

/**
 * The base library's application for tests that run before the app's GlobalApplication compiles.
 */
public class TestApplication extends BaseGlobalApplication {
    @Override
    public LoggerConfig onCreateLoggerConfig() {
        return null;
    }

    @Override
    public void onInitGlobalApplication() {
    }
}
