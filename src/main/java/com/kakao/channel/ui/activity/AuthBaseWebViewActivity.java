package com.kakao.channel.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.kakao.base.util.QueryString;
import com.kakao.channel.common.api.URIManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * A web page of the sign-in server (URIManager's OAuth URL). Its links stay in the page; when a
 * loaded page passes isSuccessed, process gets that page's query parameters. Back and up call
 * goToBack.
 */
public abstract class AuthBaseWebViewActivity extends BaseWebViewActivity {

    protected abstract void goToBack();

    /**
     * The page's path on the sign-in server, up to and including the '?' before the query.
     */
    protected abstract String getPath();

    protected QueryString.Builder getQueryBuilder() {
        return makeBaseQueryStringBuilder();
    }

    protected abstract boolean isSuccessed(String url, String urlTitle, Map<String, String> queryMap);

    /**
     * Extra request headers of the first load, or null for none.
     */
    protected abstract Map<String, String> getHeader();

    protected abstract void process(Map<String, String> queryMap);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wvWeb.setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Map<String, String> queryMap = new HashMap<>();
                QueryString queryString = new QueryString(url);
                for (Enumeration<String> names = queryString.getParameterNames(); names.hasMoreElements(); ) {
                    String name = names.nextElement();
                    queryMap.put(name, queryString.getParameter(name));
                }
                String title = view.getTitle();
                if (isSuccessed(url, title == null ? "" : title, queryMap)) {
                    process(queryMap);
                }
            }
        });
        loadUrl();
    }

    @Override
    public void loadUrl() {
        String url = URIManager.getOAuthAPIServiceURI(getPath() + getQueryBuilder().build().getString());
        Map<String, String> header = getHeader();
        if (header == null) {
            wvWeb.loadUrl(url);
        } else {
            wvWeb.loadUrl(url, header);
        }
    }

    @Override
    protected void onUpBackPress() {
        goToBack();
    }
}
