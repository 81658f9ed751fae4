/*
 * Opens the drawer of HomeActivity's layout. build returns null for every other activity, so
 * SchemeHandler skips the link there, and the handler checks the type again before casting.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.HomeActivity;

public class SideMenuOpenHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        if (activity instanceof HomeActivity) {
            return new SideMenuOpenHostHandler(activity);
        } else {
            return null;
        }
    }

    public static class SideMenuOpenHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public SideMenuOpenHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            // The type check before the cast keeps a handler built for another activity from
            // throwing ClassCastException.
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).getLayout().openDrawer();
            }
        }
    }
}
