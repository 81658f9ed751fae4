package com.kakao.channel.login.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.common.util.IntentUtils;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

/**
 * Shown when the signed-in account has no KakaoStory profile: a guide to sign up in KakaoStory,
 * whose store page it opens. Continue finishes with RESULT_OK, and MainActivity checks the
 * account again; back finishes with RESULT_CANCELED and no error code, which MainActivity handles
 * as a cancelled sign-in.
 */
@Layout(KakaoStorySignUpGuideActivity.KakaoStorySignUpGuideLayout.class)
public class KakaoStorySignUpGuideActivity extends BaseFragmentActivity<KakaoStorySignUpGuideActivity.KakaoStorySignUpGuideLayout> {

    public static Intent getIntent(Context context) {
        return new Intent(context, KakaoStorySignUpGuideActivity.class);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentUtils.getPackageMarketDetailIntent(self, "com.kakao.story"));
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @LayoutId(R.layout.kakao_story_sign_up_guide_activity)
    public static class KakaoStorySignUpGuideLayout extends BaseLayout {
        public KakaoStorySignUpGuideLayout(Activity activity) {
            super(activity);
        }
    }
}
