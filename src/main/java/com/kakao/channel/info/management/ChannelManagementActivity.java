/*
 * Hosts the channel management screen. onCreate builds a presenter around the layout, and init
 * registers it for events. onResume reloads the channel list each time the screen comes back to
 * the foreground, and onDestroy unregisters the presenter through end. The Android lifecycle runs
 * onCreate before onResume, so the presenter always exists when fetch is called.
 */
package com.kakao.channel.info.management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Layout(ChannelManagementLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.SL))
public class ChannelManagementActivity extends ToolbarBaseActivity<ChannelManagementLayout> {

    ChannelManagementPresenter presenter;

    public static Intent getIntent(Context context) {
        return new Intent(context, ChannelManagementActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChannelManagementPresenter(this, layout);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.end();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.fetch();
    }
}
