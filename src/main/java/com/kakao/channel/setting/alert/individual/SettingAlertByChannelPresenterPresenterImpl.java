/*
 * Loads the user's per-channel push settings from the channel service into the list adapter. It
 * runs for both an explicit fetch and a swipe refresh, since onRefresh simply calls fetch. On a
 * non-null result it hands the list to setData. Its afterApiResult callback hides the swipe
 * spinner.
 */
package com.kakao.channel.setting.alert.individual;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.list.RecyclerLayout;
import com.kakao.channel.common.list.RecyclerPresenterImpl;
import com.kakao.channel.setting.SettingsPushModel;

import java.util.List;

public class SettingAlertByChannelPresenterPresenterImpl extends RecyclerPresenterImpl<SettingsPushModel, SettingAlertByChannelAdapter.ViewHolder> implements SwipeRefreshLayout.OnRefreshListener {
    public SettingAlertByChannelPresenterPresenterImpl(RecyclerLayout layout, SettingAlertByChannelAdapter adapter) {
        super(layout, adapter);
        // Registering here makes a pull-to-refresh gesture call onRefresh, which runs the same
        // request as fetch.
        layout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        fetch();
    }

    @Override
    public void fetch() {
        Api.CHANNEL_SERVICE.getSettingsPush().enqueue(new ApiListener<List<SettingsPushModel>>() {
            @Override
            public void afterApiResult() {
                layout.hideSwipeProgress();
            }

            @Override
            public void onApiSuccess(List<SettingsPushModel> result) {
                // A null result leaves the current rows as they are; only a non-null list replaces
                // them through setData.
                if (result != null) {
                    setData(result);
                }
            }
        });
    }
}
