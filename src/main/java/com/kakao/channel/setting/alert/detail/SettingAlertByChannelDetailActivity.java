/*
 * Hosts one channel's push settings list. It reads the channel id from its launch intent and
 * builds the list presenter and adapter. It reloads the settings from the server on each resume
 * and forwards row-click events to the presenter for saving.
 */
package com.kakao.channel.setting.alert.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.setting.alert.SettingRecyclerLayout;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Layout(SettingRecyclerLayout.class)
@Screens(
        @Screen(id = IulogConsts.Screen.AC)
)
public class SettingAlertByChannelDetailActivity extends ToolbarBaseActivity<SettingRecyclerLayout> {

    public static final String EXTRA_CHANNEL_ID = "extra.channel.id";
    SettingAlertByChannelDetailPresenterPresenterImpl listPresenter;
    long channelId;

    /**
     * Use this to start the screen, since onCreate needs the channel id extra.
     */
    public static Intent getIntent(Context context, long channelId) {
        Intent intent = new Intent(context, SettingAlertByChannelDetailActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // -1 is the fallback when the extra is missing, so an intent not built by getIntent closes
        // the screen.
        channelId = getIntent().getLongExtra(EXTRA_CHANNEL_ID, -1);
        if (channelId == -1) {
            finish();
        }

        listPresenter = new SettingAlertByChannelDetailPresenterPresenterImpl(layout, new SettingAlertByChannelDetailAdapter(), channelId);
    }

    /**
     * Receives the events posted by the adapter's row clicks, delivered on the main thread by
     * EventBus naming convention.
     */
    public void onEventMainThread(SettingAlertByChannelDetailAdapter.PushSettingItemEvent event) {
        listPresenter.putSettingsChannelPush(event.pushSettingItemModel.getType(), event.pushSettingItemModel.isActive());
    }

    @Override
    protected void onResume() {
        super.onResume();

        listPresenter.fetch();
    }
}
