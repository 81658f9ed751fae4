/*
 * Drives the channel management screen. fetch asks ChannelHelper for the user's channels and
 * passes a successful result to showProfiles; afterApiResult stops the swipe spinner. Between init
 * and end the presenter is registered on the default EventBus and gets pin, unpin and row-click
 * events from list rows on the main thread. Pin and unpin call the channel service and re-fetch on
 * success, so the groups are rebuilt from server data. A row click opens HomeActivity with a URI
 * built from the channel id.
 */
package com.kakao.channel.info.management;

import android.app.Activity;
import android.net.Uri;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.Host;
import com.kakao.channel.common.ChannelHelper;
import com.kakao.channel.common.PhaseConfig;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.info.PinChannelEvent;
import com.kakao.channel.info.UnPinChannelEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChannelManagementPresenter implements ChannelManagementContract.Presenter {

    Activity activity;
    ChannelManagementContract.View view;

    public ChannelManagementPresenter(Activity activity, ChannelManagementContract.View view) {
        this.activity = activity;
        this.view = view;
        // Registering with the view here lets the layout's swipe refresh call fetch; this happens
        // before the activity can receive a swipe.
        view.setPresenter(this);
    }

    @Override
    public void end() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void fetch() {
        ChannelHelper.getInstance().retrieveChannels(new ApiListener<List<Member>>() {
            @Override
            public void afterApiResult() {
                view.hideSwipeProgress();
            }

            @Override
            public void onApiSuccess(List<Member> response) {
                view.showProfiles(response);
            }
        });
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void moveToSelectedChannel(long channelId) {
        // The URI uses the app scheme, the Channels host and one path segment holding the id;
        // channel id 42 gives the path "/42".
        Uri uri = new Uri.Builder()
                .scheme(PhaseConfig.SCHEME_KAKAO_CHANNEL)
                .authority(Host.Channels.toString())
                .appendPath(String.valueOf(channelId))
                .build();
        activity.startActivity(HomeActivity.getIntent(activity, uri));
    }

    /**
     * EventBus looks up methods by the onEventMainThread name and delivers the events on the UI
     * thread, so these handlers can touch views and start activities.
     */
    public void onEventMainThread(UnPinChannelEvent event) {
        unPinChannel(event.getChannelId());
    }

    @Override
    public void pinChannel(String channelId) {
        Api.CHANNEL_SERVICE.postPinChannel(channelId).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiSuccess(Void response) {
                // Re-fetching instead of changing the row locally keeps the pinned group, the
                // counts and the checkbox in line with the server. Only success triggers a
                // re-fetch.
                fetch();
            }
        });
    }

    @Override
    public void unPinChannel(String channelId) {
        Api.CHANNEL_SERVICE.deletePinChannel(channelId).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiSuccess(Void response) {
                // As with pinning, the list is rebuilt from a fresh fetch, so an unpinned channel
                // leaves the pinned group, and the group disappears when none are left.
                fetch();
            }
        });
    }

    public void onEventMainThread(PinChannelEvent event) {
        pinChannel(event.getChannelId());
    }

    public void onEventMainThread(ChannelManagementListItemLayout.MyChannelListItemClickEvent event) {
        moveToSelectedChannel(event.id);
    }

}
