/*
 * Shows a web page in the base web view screen. Callers build the launch intent with the static
 * getIntent helpers, and onCreate reads the url and optional title back from the extras and loads
 * the page.
 */
package com.kakao.channel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.util.WebUtils;

public class WebViewActivity extends BaseWebViewActivity {

    private String url;
    private String title;

    public static Intent getIntent(Context context, String url) {
        return new Intent(context, WebViewActivity.class).putExtra(StringKeySet.url, url);
    }

    public static Intent getIntent(Context context, String url, String title) {
        return new Intent(context, WebViewActivity.class).putExtra(StringKeySet.url, url).putExtra(StringKeySet.title, title);
    }

    @Override
    public void loadUrl() {
        // Relies on the url field, so it loads the intended page only after onCreate has read the
        // extra.
        wvWeb.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client is set before loadUrl so that the first page load already goes through it.
        wvWeb.setWebViewClient(WebUtils.getWebViewClient(null, false));

        url = getIntent().getStringExtra(StringKeySet.url);
        title = getIntent().getStringExtra(StringKeySet.title);

        loadUrl();
    }

}
