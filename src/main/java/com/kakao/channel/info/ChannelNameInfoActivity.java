/*
 * Hosts the channel name editing screen. getIntent packs the channel id, current name and a
 * pending-change flag into extras, and onCreate reads them back, builds a ChannelNameInfoPresenter
 * around the layout and starts it. onDestroy ends the presenter.
 */
package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

@Layout(ChannelNameInfoLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.CN))
public class ChannelNameInfoActivity extends ToolbarBaseOptionMenuHandleActivity<ChannelNameInfoLayout> {
    private ChannelNameInfoContract.Presenter presenter;

    public static Intent getIntent(Context context, long channelId, String channelName, boolean isNameChangeWaiting) {
        return new Intent(context, ChannelNameInfoActivity.class)
                .putExtra("extra.channel.id", channelId)
                .putExtra("extra.channel.name", channelName)
                .putExtra("extra.channel.isNameChangeWaiting", isNameChangeWaiting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-argument getIntent() here is Activity's launching Intent, not the static factory
        // above. Absent extras give -1 and false, and the name may be null.
        long channelId = getIntent().getLongExtra("extra.channel.id", -1);
        String channelName = getIntent().getStringExtra("extra.channel.name");
        boolean isNameChangeWaiting = getIntent().getBooleanExtra("extra.channel.isNameChangeWaiting", false);

        // Menu callbacks go to the layout, whose next action later calls the presenter.
        setOptionsMenuListener(layout);
        presenter = new ChannelNameInfoPresenter(this, channelName, channelId, isNameChangeWaiting, layout);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.end();
    }
}
