package com.kakao.channel.anteroom;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.kakao.base.annotation.Layout;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.Host;
import com.kakao.channel.account.AcceptManagerEvent;
import com.kakao.channel.account.RejectManagerEvent;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.info.PinChannelEvent;
import com.kakao.channel.info.UnPinChannelEvent;
import com.kakao.channel.info.management.ChannelManagementListItemLayout;
import com.kakao.channel.ui.activity.BaseFragment;

import retrofit2.Call;

/**
 * Shown by HomeActivity when there is no channel to open. The rows post their clicks as events,
 * which only the resumed intro handles, so a screen on top with the same rows is not answered
 * twice.
 */
@Layout(ChannelIntroLayout.class)
public class ChannelIntroFragment extends BaseFragment<ChannelIntroLayout> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetch();
    }

    private void fetch() {
        layout.progress();
        Api.CHANNEL_SERVICE.getAnteroom().enqueue(new ApiListener<AnteroomModel>() {
            @Override
            public void onApiSuccess(AnteroomModel result) {
                layout.setData(result);
            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        fetch();
                    }
                });
            }

            @Override
            public void afterApiResult() {
                layout.cancelProgress();
            }
        });
    }

    /**
     * Sends the change and shows the anteroom again once the server took it.
     */
    private <T> void change(Call<T> call) {
        layout.progress();
        call.enqueue(new ApiListener<T>() {
            @Override
            public void onApiSuccess(T result) {
                fetch();
            }

            @Override
            public void afterApiResult() {
                layout.cancelProgress();
            }
        });
    }

    /**
     * The accepted channel opens at once; the drawer lists it once the home screen resumes.
     */
    public void onEventMainThread(final AcceptManagerEvent event) {
        if (isResumed()) {
            layout.progress();
            Api.CHANNEL_SERVICE.acceptInvitation(event.getChannelId()).enqueue(new ApiListener<Void>() {
                @Override
                public void onApiSuccess(Void result) {
                    openChannel(Long.parseLong(event.getChannelId()));
                }

                @Override
                public void afterApiResult() {
                    layout.cancelProgress();
                }
            });
        }
    }

    /**
     * The row's postpone button: the invitation is deferred, and leaves the intro.
     */
    public void onEventMainThread(RejectManagerEvent event) {
        if (isResumed()) {
            change(Api.CHANNEL_SERVICE.postponeInvitation(event.getChannelId()));
        }
    }

    public void onEventMainThread(PinChannelEvent event) {
        if (isResumed()) {
            change(Api.CHANNEL_SERVICE.pinChannel(event.getChannelId()));
        }
    }

    public void onEventMainThread(UnPinChannelEvent event) {
        if (isResumed()) {
            change(Api.CHANNEL_SERVICE.unpinChannel(event.getChannelId()));
        }
    }

    public void onEventMainThread(ChannelManagementListItemLayout.MyChannelListItemClickEvent event) {
        if (isResumed()) {
            openChannel(event.id);
        }
    }

    private void openChannel(long channelId) {
        Uri uri = Host.create(Host.Channels, String.valueOf(channelId));
        startActivity(HomeActivity.getIntent(getActivity(), uri));
    }
}
