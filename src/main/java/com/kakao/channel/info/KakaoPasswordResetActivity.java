/*
 * Web-view screen for resetting the account password. The page path is built from StringKeySet
 * keys. getQueryBuilder adds the stored access token to the base query, and a page whose title
 * equals change_auth, ignoring case, counts as success. process and the back action both just
 * finish the activity.
 */
package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;

import com.kakao.base.util.QueryString;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.ui.activity.AuthBaseWebViewActivity;

import java.util.Map;

public class KakaoPasswordResetActivity extends AuthBaseWebViewActivity {

    /**
     * The channel id travels as a boxed Long extra under "channelId".
     */
    public static Intent getIntent(Context context, Long channelId) {
        Intent intent = new Intent(context, KakaoPasswordResetActivity.class);
        intent.putExtra("channelId", channelId);
        return intent;
    }

    @Override
    protected void goToBack() {
        finish();
    }

    @Override
    protected String getPath() {
        return StringKeySet.kakao_accounts + "/" + StringKeySet.story + "/" + "reset_password?";
    }

    @Override
    protected QueryString.Builder getQueryBuilder() {
        QueryString.Builder builder = super.getQueryBuilder();
        // The token is read from AccountPreference each time a query is built, so it is the one
        // current at that moment.
        builder.add(StringKeySet.access_token, AccountPreference.getInstance().getAccessToken());
        return builder;
    }

    @Override
    protected boolean isSuccessed(String url, String urlTitle, Map<String, String> queryMap) {
        // Success depends only on the page title; the url and query map are not consulted.
        return urlTitle.equalsIgnoreCase(StringKeySet.change_auth);
    }

    @Override
    protected Map<String, String> getHeader() {
        return null;
    }

    @Override
    protected void process(Map<String, String> queryMap) {
        finish();
    }
}
