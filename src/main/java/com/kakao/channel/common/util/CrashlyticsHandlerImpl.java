/*
 * Forwards string logs to the Firebase Crashlytics custom log and throwables to recordException as
 * non-fatal reports, with no setup in init.
 */
package com.kakao.channel.common.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsHandlerImpl extends CrashHandler {

    @Override
    protected void init() {
    }

    @Override
    public void log(String info) {
        FirebaseCrashlytics.getInstance().log(info);
    }

    @Override
    public void log(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
