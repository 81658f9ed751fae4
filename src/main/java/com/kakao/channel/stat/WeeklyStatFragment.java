/*
 * Hosts the weekly summary tab. onAttach reads the channel id from the "id" argument that
 * StatTabPagerAdapter.getItem sets. onViewCreated then builds a WeeklyStatPresenter around the
 * layout and calls init, so attachment must come first for the presenter to get the id.
 */
package com.kakao.channel.stat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.ScreenTabType;
import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.BaseFragment;

@Layout(WeeklyStatLayout.class)
@ScreenTabType(actionId = IulogConsts.Action.A_286, id = IulogConsts.TypeConsts.NO_TYPE)
@Subscribe(subscribe = false)
public class WeeklyStatFragment extends BaseFragment<WeeklyStatLayout> {
    WeeklyStatContract.Presenter presenter;
    long channelId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needs an arguments Bundle. Without one, getArguments returns null.
        channelId = getArguments().getLong("id");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new WeeklyStatPresenter(layout, channelId);
        presenter.init();
    }
}
