/*
 * Opens one of a fixed set of pages in a web view and gives the screen a matching title. Callers
 * choose the page either with a Target constant or with a string. onCreate prefers the Target
 * extra and otherwise maps the string to a Target. It then sets the title from that Target's
 * string resource and calls loadUrl.
 */
package com.kakao.channel.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.ui.activity.BaseWebViewActivity;

@BaseWebViewActivity.Query(value = {BaseWebViewActivity.QueryType.OS, BaseWebViewActivity.QueryType.Lang})
@SuppressLint("SetJavaScriptEnabled")
public class CSWebViewActivity extends BaseWebViewActivity {

    // Stores the string under a different key than the Target overload, so onCreate can tell the
    // two forms apart.
    public static Intent getIntent(Context context, String target) {
        return new Intent(context, CSWebViewActivity.class)
                .putExtra(EXT_TARGET_STRING, target);
    }

    public static Intent getIntent(Context context, Target target) {
        return new Intent(context, CSWebViewActivity.class)
                .putExtra(EXT_TARGET_URI, target);
    }

    private Target target;

    // Each page pairs its address with the title resource that onCreate applies.
    public enum Target {
        Terms("https://www.channel.example/terms", R.string.title_setting_terms),
        Rule("https://www.channel.example/terms/rule", R.string.title_setting_rule),
        Cs("https://support.channel.example/requests?locale=ko&service=42", R.string.title_setting_cs),
        Privacy("http://corp.channel.example/ko/privacy", R.string.title_setting_privacy),
        Oss("http://cdn.channel.example/osa/notice/93/1jdq7MgXdY/notice.html", R.string.title_setting_oss);

        public final String url;
        public final int titleStringRes;


        Target(String url, int titleStringRes) {
            this.url = url;
            this.titleStringRes = titleStringRes;
        }
    }

    private static final String EXT_TARGET_STRING = "ext.target.str";
    private static final String EXT_TARGET_URI = "ext.target.uri";

    @Override
    public void loadUrl() {
        Logger.i("++ cs target : " + target.url + "/" + getTitle());
        wvWeb.loadUrl(target.url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        target = (Target) getIntent().getSerializableExtra(EXT_TARGET_URI);
        // Reached when the Intent came from the String overload of getIntent, or carries no Target
        // at all.
        if(target == null) {
            String targetString = getIntent().getStringExtra(EXT_TARGET_STRING);

            // "cs" and "rule" match regardless of case, and any other string falls back to Terms.
            // Started with neither extra, targetString is null and compareToIgnoreCase throws.
            if("cs".compareToIgnoreCase(targetString) == 0) {
                target = Target.Cs;
            } else if("rule".compareToIgnoreCase(targetString) == 0) {
                target = Target.Rule;
            } else {
                target = Target.Terms;
            }
        }

        // Every path above leaves target non-null when it gets here, so the title and loadUrl can
        // read it directly.
        setTitle(target.titleStringRes);
        loadUrl();
    }
}
