/*
 * Maps the account host to a handler that opens AccountInfoFragmentActivity from the given
 * activity, passing the full URI to its intent builder, with the common transition.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.account.AccountInfoFragmentActivity;
import com.kakao.channel.util.ActivityUtils;

public class AccountHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new AccountHostHandler(activity);
    }

    public static class AccountHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public AccountHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            // The URI is not inspected here; any reading of its path or query is left to
            // AccountInfoFragmentActivity.getIntent.
            ActivityUtils.startActivity(activity, AccountInfoFragmentActivity.getIntent(activity, uri), "activity_transition_common");
        }
    }
}
