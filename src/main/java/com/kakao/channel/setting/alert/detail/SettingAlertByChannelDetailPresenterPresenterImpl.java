/*
 * Loads and saves one channel's push settings. fetch asks the server for the current settings and
 * hands them to the list, and it also runs on pull to refresh. putSettingsChannelPush logs the
 * choice and sends the new value. It updates the matching adapter row only once the server accepts
 * the change.
 */
package com.kakao.channel.setting.alert.detail;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.list.RecyclerLayout;
import com.kakao.channel.common.list.RecyclerPresenterImpl;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.setting.PushSettingItemModel;
import com.kakao.channel.setting.SettingsPushModel;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class SettingAlertByChannelDetailPresenterPresenterImpl extends RecyclerPresenterImpl<PushSettingItemModel, SettingAlertByChannelDetailAdapter.ViewHolder> implements SwipeRefreshLayout.OnRefreshListener {

    long channelId;

    public SettingAlertByChannelDetailPresenterPresenterImpl(RecyclerLayout layout, SettingAlertByChannelDetailAdapter adapter, long channelId) {
        super(layout, adapter);
        this.channelId = channelId;

        // Registers this presenter so a swipe gesture on the layout calls onRefresh.
        layout.setOnRefreshListener(this);
    }

    @Override
    public void fetch() {
        Api.CHANNEL_SERVICE.getSettingsChannelPush(channelId).enqueue(new ApiListener<SettingsPushModel>() {
            @Override
            public void afterApiResult() {
                // Hides the swipe progress indicator once the response has been handled.
                layout.hideSwipeProgress();
            }

            @Override
            public void onApiSuccess(SettingsPushModel networkResult) {
                // Replaces the list contents with the settings array from the response.
                setData(Arrays.asList(networkResult.getPushSettings()));
            }
        });
    }

    @Override
    public void onRefresh() {
        fetch();
    }

    public void putSettingsChannelPush(final PushSettingItemModel.Type type, final boolean isActive) {
        // Logging errors are caught and ignored so they cannot stop the update request below.
        try {
            switch (type) {
                case COMMENT_AND_SHARE:
                    ScreenLogger.getInstance().actionlog(isActive ? IulogConsts.Action.A_81 : IulogConsts.Action.A_80);
                    EventBus.getDefault().post(new ActivityScreenEvent("댓글/공유 알림 선택"));
                    break;
                case BASIC:
                    ScreenLogger.getInstance().actionlog(isActive ? IulogConsts.Action.A_50 : IulogConsts.Action.A_49);
                    EventBus.getDefault().post(new ActivityScreenEvent("기본 알림 선택"));
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }

        // Sends type.toString() as the setting key, which for an enum without an override is its
        // constant name, e.g. COMMENT_AND_SHARE. Only onApiSuccess updates the row to isActive.
        Api.CHANNEL_SERVICE.putSettingsChannelPush(channelId, type.toString(), isActive).enqueue(new ApiListener<Object>() {
            @Override
            public void onApiSuccess(Object networkResult) {
                ((SettingAlertByChannelDetailAdapter) adapter).setItem(type, isActive);
            }
        });
    }
}
