/*
 * Shows a channel's follower-by-age statistics page in the shared web view. onCreate reads the
 * channel id from the intent, installs a client that drives the layout's progress and error
 * states, and then loads the page URL built from that id with the API headers. Links on the same
 * scheme and host are reloaded inside the view with those headers; other links get the web view's
 * default handling.
 */
package com.kakao.channel.followers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.URIManager;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.BaseWebViewActivity;

@SuppressLint("SetJavaScriptEnabled")
@Screens({
        @Screen(id = IulogConsts.Screen.RS)
})
@BaseWebViewActivity.Query(BaseWebViewActivity.QueryType.None)
public class FollowerStatWebActivity extends BaseWebViewActivity {

    // Base address used both to build the page URL and to decide which links are reloaded with API
    // headers.
    private static final String HOST = "https://" + "channel-host.example";

    long channelId;

    // Stores the id under the key that onCreate reads back.
    public static Intent getIntent(Context context, long channelId) {
        return new Intent(context, FollowerStatWebActivity.class).putExtra("extra.channel.id", channelId);
    }

    @Override
    public void loadUrl() {
        // For example, channel 42 gives the path /app/channels/42/stat/follower_by_age, which
        // URIManager joins to the host.
        String restpath =  "/app/channels/" + channelId + "/stat/follower_by_age";
        String url =   URIManager.getURI(HOST, restpath) ;
        wvWeb.loadUrl(url, Api.getHeaders("text/html"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        try {
            // A missing extra leaves channelId at -1, which still goes into the URL.
            channelId = intent.getLongExtra("extra.channel.id", -1);
        } catch (Exception e) {

        }

        final WebViewClient wvClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                layout.cancelProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                layout.progress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error switches the layout to its general error state and stops the
                // spinner.
                layout.setStatus(BaseLayout.Status.GeneralError);
                layout.cancelProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means this client loaded the URL itself with the API headers;
                // false lets the web view navigate normally.
                if (isChannelHost(url)) {
                    view.loadUrl(url, Api.getHeaders("text/html"));
                    return true;
                }
                return false;
            }
        };
        wvWeb.setWebViewClient(wvClient);

        // Loading comes last, so the client is already installed when the first onPageStarted
        // arrives.
        loadUrl();
    }

    // Compares only scheme and host, ignoring case and path, so a different host or an http link
    // does not match; a URL with no scheme yields null, which equalsIgnoreCase rejects.
    private static boolean isChannelHost(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri base = Uri.parse(HOST);
        return base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost().equalsIgnoreCase(uri.getHost());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
