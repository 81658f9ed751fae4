/*
 * Supplies SchemeHandler with the upgrade-host handler; build returns a new handler wrapping the
 * given activity for every activity type, so lookup for this host never yields null.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

public class UpgradeHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new UpgradeHostHandler(activity);
    }

    static class UpgradeHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public UpgradeHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
        }
    }
}
