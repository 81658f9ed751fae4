package com.kakao.channel.login.register;

import android.content.Context;
import android.content.Intent;

import com.kakao.base.util.QueryString;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.ui.activity.AuthBaseWebViewActivity;

import java.util.Map;

/**
 * The sign-in server's page where the account gets an e-mail address, opened with the stored
 * access token. When the page reports the account changed (its title is change_auth) the screen
 * finishes with RESULT_OK; back finishes with RESULT_CANCELED.
 */
public class EmailRequireWebActivity extends AuthBaseWebViewActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, EmailRequireWebActivity.class);
    }

    @Override
    protected void goToBack() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected String getPath() {
        return StringKeySet.kakao_accounts + "/" + StringKeySet.story + "/" + "require_email?";
    }

    @Override
    protected QueryString.Builder getQueryBuilder() {
        QueryString.Builder builder = super.getQueryBuilder();
        builder.add(StringKeySet.access_token, AccountPreference.getInstance().getAccessToken());
        return builder;
    }

    @Override
    protected boolean isSuccessed(String url, String urlTitle, Map<String, String> queryMap) {
        return urlTitle.equalsIgnoreCase(StringKeySet.change_auth);
    }

    @Override
    protected Map<String, String> getHeader() {
        return null;
    }

    @Override
    protected void process(Map<String, String> queryMap) {
        setResult(RESULT_OK);
        finish();
    }
}
