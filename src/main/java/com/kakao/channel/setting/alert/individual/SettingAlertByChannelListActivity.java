/*
 * Hosts the per-channel alert list on a SettingRecyclerLayout. It builds the list presenter once
 * in onCreate and asks it to fetch on every resume.
 */
package com.kakao.channel.setting.alert.individual;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.list.ListPresenter;
import com.kakao.channel.setting.alert.SettingRecyclerLayout;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Screens(@Screen(id = IulogConsts.Screen.AS))
@Layout(SettingRecyclerLayout.class)
public class SettingAlertByChannelListActivity extends ToolbarBaseActivity<SettingRecyclerLayout> {
    ListPresenter listPresenter;

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingAlertByChannelListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter takes the layout created by the base onCreate, so this line must come
        // after super.onCreate. It also registers itself on that layout for swipe refresh.
        listPresenter = new SettingAlertByChannelPresenterPresenterImpl(layout, new SettingAlertByChannelAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume reloads the list whenever the screen returns, e.g. after the
        // detail screen closes.
        listPresenter.fetch();
    }
}
