/*
 * Opens the help page in a web view, adding the base OS and language query and, when the launching
 * URI has a last path segment, an open_id naming that help entry.
 */
package com.kakao.channel.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.api.URIManager;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.BaseWebViewActivity;

@Screens(@Screen(id = IulogConsts.Screen.HE))
@BaseWebViewActivity.Query({BaseWebViewActivity.QueryType.OS, BaseWebViewActivity.QueryType.Lang})
@SuppressLint("SetJavaScriptEnabled")
public class HelpActivity extends BaseWebViewActivity {
    private String helpId = null;

    public static Intent getIntent(Context context) {
        return new Intent(context, HelpActivity.class);
    }

    @Override
    public void loadUrl() {
        // The URL is the service path, "?", the base query string, then optionally "&open_id=" and
        // the id; e.g. a last segment of 42 appends open_id=42.
        StringBuilder sb = new StringBuilder(URIManager.getServiceURI("ch-api.example", "/sp/helps", true));
        sb.append("?");
        sb.append(makeBaseQueryStringBuilder().build().getString());
        if (!TextUtils.isEmpty(helpId)) {
            sb.append("&open_id=").append(helpId);
        }
        Logger.i("++ help url : " + sb.toString());
        wvWeb.loadUrl(sb.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // helpId is read before loadUrl so that the first load already includes it; an intent
        // without data loads the page without open_id.
        Uri data = getIntent().getData();
        if (data != null && !TextUtils.isEmpty(data.getLastPathSegment())) {
            helpId = data.getLastPathSegment();
        }

        loadUrl();
    }
}
