/*
 * Resets badge status in AppInitialDataManager and then fetches the initial data again, passing
 * null to fetch; the URI and the stored activity are not used.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.home.init.AppInitialDataManager;

public class ClearBadgeHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new ClearBadgeHostHandler(activity);
    }

    public static class ClearBadgeHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public ClearBadgeHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            AppInitialDataManager.getInstance().resetBadgeStatus();
            AppInitialDataManager.getInstance().fetch(null);
        }
    }
}
