/*
 * Web-view screen that shows the notices page and can open one notice when launched with a data
 * URI. onCreate takes the notice id from the URI's last path segment and then calls loadUrl.
 * loadUrl builds the request URL from the notices service path, the base query, a fixed type
 * parameter and an optional open_id. Afterwards it copies the stored last notice id into the
 * old-last slot of the shared request preferences and sets the notice count to zero.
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
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.preferences.RequestParamPreference;
import com.kakao.channel.ui.activity.BaseWebViewActivity;

@Screens(@Screen(id=IulogConsts.Screen.NO, isRoot=true))
@BaseWebViewActivity.Query({BaseWebViewActivity.QueryType.OS, BaseWebViewActivity.QueryType.Lang})
@SuppressLint("SetJavaScriptEnabled")
public class NoticeActivity extends BaseWebViewActivity {

    private String noticeId = null;

    public static Intent getIntent(Context context) {
        return new Intent(context, NoticeActivity.class);
    }

    @Override
    public void loadUrl() {
        // Example shape: notices URL, then '?', then the base query, then '&' + type key + '=' +
        // storyplus value, then "&open_id=<id>" only when an id is present.
        StringBuilder sb = new StringBuilder(URIManager.getServiceURI("service-api.example", StringKeySet.notices, true));
        sb.append('?');
        sb.append(makeBaseQueryStringBuilder().build().getString());
        sb.append('&');
        sb.append(StringKeySet.type);
        sb.append('=');
        sb.append(StringKeySet.storyplus);

	    if (!TextUtils.isEmpty(noticeId)){
		    sb.append("&open_id=");
		    sb.append(noticeId);
	    }

	    Logger.i("++ notice url : "+sb.toString());
        wvWeb.loadUrl(sb.toString());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // noticeId has to be set before loadUrl runs, since loadUrl reads it to decide on open_id.
        Intent intent = getIntent();
        Uri intentUri = intent.getData();

        if (intentUri != null) {
            if (!TextUtils.isEmpty(intentUri.getLastPathSegment())) {
                noticeId = intentUri.getLastPathSegment();
            }
        }
        loadUrl();

	    // The current last notice id is copied into the old slot before the count is cleared to
	    // zero.
	    RequestParamPreference.getInstance().setOldLastNoticeId(RequestParamPreference.getInstance().getLastNoticeId());
	    RequestParamPreference.getInstance().setNoticeCount(0);
    }

}
