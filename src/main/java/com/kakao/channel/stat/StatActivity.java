/*
 * Opens the statistics screen for one channel. getIntent builds the launching intent with the
 * channel id, and onCreate reads it back and hands it to StatLayout to set up the tabs.
 */
package com.kakao.channel.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Layout(StatLayout.class)
@Screens({
        @Screen(id = IulogConsts.Screen.ST)
})
public class StatActivity extends ToolbarBaseActivity<StatLayout>{
    private static final String EXTRA_CHANNEL_ID = "extra.channel.id";
    long channelId;

    // Overloads Activity's no-argument getIntent; onCreate calls the inherited one.
    public static final Intent getIntent(final Context context, long channelId) {
        return new Intent(context, StatActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields channel id 0.
        channelId = intent.getLongExtra(EXTRA_CHANNEL_ID, 0);
        layout.initialize(channelId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
