/*
 * Shows a help page in a web view, chosen by the Help value passed in the launching Intent.
 * getIntent stores the Help as a Serializable extra keyed by the enum's class name. onCreate reads
 * it back after the base setup, and loadUrl then builds a full address from the Help's relative
 * path through URIManager. The home item in the action bar closes the activity.
 */
package com.kakao.channel.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.api.URIManager;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.BaseWebViewActivity;

@Screens({
        @Screen(id = IulogConsts.Screen.HE, isRoot = true)
})
@BaseWebViewActivity.Query(value = BaseWebViewActivity.QueryType.None)
@SuppressLint("SetJavaScriptEnabled")
public class HelpWebActivity extends BaseWebViewActivity {

    public static Intent getIntent(Context context, Help help) {
        return new Intent(context, HelpWebActivity.class)
                .putExtra(Help.class.getName(), help);
    }

    private Help help;

    // Each constant's toString returns its relative page path, which loadUrl passes to URIManager.
    public enum Help {
        Account("m/help_account.html"),
        NewChannel("m/help_newchannel.html"),
        ChannelEdit("m/help_channeledit.html"),
        Member("m/help_member.html"),
        Leave("m/help_leave.html"),
        BizInfo("m/help_bizinfo.html"),
        BizInfoTerms("m/help_bizinfo_outlink.html");

        final String url;

        Help(String url) {
            this.url = url;
        }


        @Override
        public String toString() {
            return url;
        }
    }

    @Override
    public void loadUrl() {
        final String targeturl = URIManager.getServiceURI("api.channel.example", help.toString(), true);
        Logger.i("++ help url : " + targeturl);
        wvWeb.loadUrl(targeturl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // help must be set before loadUrl, which dereferences it. An Intent built without
        // getIntent leaves it null.
        help = (Help) getIntent().getSerializableExtra(Help.class.getName());
        loadUrl();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
