/*
 * Shows a notice web page in a popup screen. getIntent packs the url, popup id and manual flag
 * into extras, and onCreate reads them back and passes them to NoticePopupLayout. The back key
 * first shows a hint, and only then lets the layout choose between page history and closing.
 */
package com.kakao.channel.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kakao.base.annotation.Layout;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

@Layout(NoticePopupLayout.class)
public class NoticePopupActivity extends BaseFragmentActivity<NoticePopupLayout> {
    private long firstBackPressTime = 0l;
    private static final String MANUAL = "manual";

    public static Intent getIntent(Context context, String url, long id, final boolean isManual){
        return new Intent(context, NoticePopupActivity.class)
                .putExtra(StringKeySet.url, url)
                .putExtra(StringKeySet.id, id)
                .putExtra(MANUAL, isManual);
    }

    @Override
    public void onBackPressed() {
        long time = System.currentTimeMillis();
        // Back must be pressed twice within 2500 ms to reach the layout. For example, a press at
        // 10000 with the stored time 0 only shows the hint and stores 10000, while a press at
        // 11000 falls through.
        if ((time - firstBackPressTime) > 2500) {
            firstBackPressTime = time;
            layout.showMessageForBackKeyToClosePopup();
        } else if (layout.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(StringKeySet.url);
        // A missing id reads as 0.
        long id = getIntent().getLongExtra(StringKeySet.id, 0);
        boolean isManual = getIntent().getBooleanExtra(MANUAL, false);
        // An absent or empty url closes the screen without loading anything.
        if (!TextUtils.isEmpty(url)) {
            if (!url.matches("https?://.+")) {
                url = "http://" + url;
            }
            layout.loadUrl(url, id, isManual);
        } else {
            finish();
        }
    }
}
