/*
 * Shows one of three policy documents in a web view. onCreate reads the document type from the
 * launching intent, sets the toolbar title from it, and then asks the channel API for the
 * agreement URLs. On success the layout loads the URL that matches the stored type. On failure an
 * alert is shown whose callback finishes the activity. The type index is the only state that
 * onCreate and the API callback share.
 */
package com.kakao.channel.login.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.layout.DialogHelper;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Layout(TermsDetailLayout.class)
public class TermsDetailActivity extends ToolbarBaseActivity<TermsDetailLayout>
{

    public static final int TYPE_TERMS_AGREEMENT = 0;
    public static final int TYPE_TERMS_PRIVACY = 1;
    public static final int TYPE_PRIVACY_AGREEMENT = 2;
    public static final String REQUEST_TERMS_TYPE = "REQUEST_TERMS_TYPE";
    /**
     * Falls back to the terms agreement when the intent carries no type.
     */
    private int termsIndex = TYPE_TERMS_AGREEMENT;


    public static Intent getIntent(Context context, int termsIndex)
    {
        Intent intent = new Intent(context, TermsDetailActivity.class);
        intent.putExtra(REQUEST_TERMS_TYPE, termsIndex);
        // With single-top, relaunching while this screen is on top reuses it instead of stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }


    private void requestGetPolicyAgreement()
    {
        Api.CHANNEL_SERVICE.getAgreement().enqueue(new ApiListener<AgreementModel>() {
            @Override
            public void onApiSuccess(AgreementModel response)
            {
                Logger.i("++ PrivacyUrl : " + response.getPrivacyUrl());
                Logger.i("++ TermsAgreementUrl : " + response.getTermsAgreementUrl());
                Logger.i("++ getShortenPrivacyUrl : " + response.getShortenPrivacy());
                Logger.i("++ getShortenTermsUrl : " + response.getShortenTerms());
                // termsIndex is read when the response arrives, so it holds the value set in
                // onCreate. If the screen was already destroyed, update returns early because the
                // layout has cleared its web view.
                layout.update(termsIndex, response);
            }


            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int errorCode)
            {
                // Every non-success result ends in the same alert, whatever its error code.
                showErrorGetTermsUrl();
            }
        });
    }


    private void showErrorGetTermsUrl()
    {
        DialogHelper.showAlert(self, R.string.error_message_for_fail_to_get_terms, new Runnable() {
            @Override
            public void run()
            {
                finish();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without the extra, termsIndex keeps its initial terms-agreement value.
        if (intent.hasExtra(REQUEST_TERMS_TYPE)) {
            termsIndex = intent.getIntExtra(REQUEST_TERMS_TYPE, TYPE_TERMS_AGREEMENT);
        }

        // The title is set before the request, so it is visible while the URLs are fetched.
        layout.setTermsTitle(termsIndex);

        requestGetPolicyAgreement();
    }


    @Override
    public void onDestroy()
    {
        // Releases the web view before the base class finishes destroying the activity.
        layout.onDestroy();
        super.onDestroy();
    }


    /**
     * Overridden with an empty body, so this screen takes no action for this hook.
     */
    @Override
    public void requireEmail()
    {
    }

}
