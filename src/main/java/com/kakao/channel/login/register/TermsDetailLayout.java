/*
 * Wraps the terms screen's web view. The constructor finds the view and turns on JavaScript.
 * setTermsTitle and update each map the three type constants, one to a toolbar title and the other
 * to a URL. onDestroy releases the view. After onDestroy the field is null, and update checks for
 * that, so a late API response loads nothing. Any index outside the three constants falls through
 * both switches with no effect.
 */
package com.kakao.channel.login.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@SuppressLint("SetJavaScriptEnabled")
@LayoutId(R.layout.terms_detail_activity)
public class TermsDetailLayout extends ToolbarBaseLayout {

    private WebView webView;

    public TermsDetailLayout(Activity activity) {
        super(activity);

        webView = (WebView) findViewById(R.id.ID_WV_TERMS_DETAIL);

        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void onDestroy() {
        try {
            webView.stopLoading();
            // Passing true also removes the cache files on disk, not only the copies in memory.
            webView.clearCache(true);
            webView.destroyDrawingCache();
            webView.destroy();
            // Nulling the field is what makes later update calls return early.
            webView = null;
        } catch (Exception e) {
            // Failures during teardown are only logged, so activity destruction carries on.
            Logger.e(e);
        }
    }

    public void update(int index, AgreementModel agreement) {
        if (webView == null) {
            return;
        }

        switch (index) {
            case TermsDetailActivity.TYPE_TERMS_AGREEMENT:
                webView.loadUrl(agreement.getTermsAgreementUrl());
                break;
            case TermsDetailActivity.TYPE_TERMS_PRIVACY:
                webView.loadUrl(agreement.getPrivacyUrl());
                break;
            case TermsDetailActivity.TYPE_PRIVACY_AGREEMENT:
                webView.loadUrl(agreement.getPrivacyAgreementUrl());
                break;
        }
    }

    public void setTermsTitle(int index) {
        switch (index) {
            case TermsDetailActivity.TYPE_TERMS_AGREEMENT:
                getActionBar().setTitle(R.string.text_agreement_policy2);
                break;
            case TermsDetailActivity.TYPE_TERMS_PRIVACY:
                getActionBar().setTitle(R.string.text_terms_policy);
                break;
            case TermsDetailActivity.TYPE_PRIVACY_AGREEMENT:
                // The privacy agreement reuses the title string of the privacy terms.
                getActionBar().setTitle(R.string.text_terms_policy);
                break;
        }
    }

}
