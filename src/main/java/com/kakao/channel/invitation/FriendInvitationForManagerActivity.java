/*
 * Drives the screen for inviting friends as channel members. It reads the channel id from its
 * intent, loads candidate friends on every resume, and sends an invite when a row posts a
 * FriendInvitationForManagerEvent. Both fetch and the invite call show the layout's progress
 * indicator and cancel it in afterApiResult. A successful invite runs fetch again, and a network
 * error during fetch offers a retry that calls fetch. onNewIntent swaps the intent and rereads the
 * id, and the following onResume reloads with it.
 */
package com.kakao.channel.invitation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.ChannelManagerProfileModel;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

import java.util.List;

@Layout(FriendInvitationForManagerLayout.class)
@Screens(
        @Screen(id = IulogConsts.Screen.MI)
)
public class FriendInvitationForManagerActivity extends ToolbarBaseActivity<FriendInvitationForManagerLayout> {
    /**
     * Read from the "extra.channel.id" extra. It stays -1 when the extra is absent, and that value
     * is still sent to the API.
     */
    long channelId;

    private void fetch() {
        layout.progress();
        Api.CHANNEL_SERVICE.getFriendsForMemberCandidates(channelId)
                .enqueue(new ApiListener<List<ChannelManagerProfileModel>>() {
                    @Override
                    public void onApiSuccess(List<ChannelManagerProfileModel> friendProfile) {
                        // The hint is set only for a non-null list, but setData receives the
                        // result even when it is null.
                        if (layout != null) {
                            if (friendProfile != null) {
                                layout.setSearchbarHint(friendProfile.size());
                            }
                            layout.setData(friendProfile);
                        }
                    }

                    @Override
                    public void onApiNotSuccess(ErrorModel err, int code) {
                        // Anything thrown while showing the failure dialog, for example from a
                        // null err, is logged instead of propagating.
                        try {
                            layout.showDialog(err.getMessage(), null, false);
                        } catch (Throwable t){
                            Logger.e(t);
                        }
                    }

                    @Override
                    public void afterApiResult() {
                        layout.cancelProgress();
                    }

                    @Override
                    public void onNetworkError() {
                        // The retry runnable calls fetch again, which restarts the progress
                        // indicator and the whole request.
                        layout.onNetworkError(new Runnable() {
                            @Override
                            public void run() {
                                fetch();
                            }
                        });
                    }
                });

    }

    /**
     * Builds the launch intent; its extra key must match the one read in setData.
     */
    public static Intent getIntent(long channelId, Context context) {
        return new Intent(context, FriendInvitationForManagerActivity.class)
                .putExtra("extra.channel.id", channelId);
    }


    private void setData() {
        // Reads the current getIntent(), so after onNewIntent this picks up the new intent's id.
        channelId = getIntent().getLongExtra("extra.channel.id", -1L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
    }

    /**
     * greenrobot EventBus delivers each FriendInvitationForManagerEvent here on the main thread.
     * The invite is sent for the current channelId and the event's profile id.
     */
    public void onEventMainThread(FriendInvitationForManagerEvent event) {
        layout.progress();
        actionlog("초대버튼");
        Api.CHANNEL_SERVICE.postInviteMember(channelId, event.getProfileId())
                .enqueue(new ApiListener<Void>() {
                    @Override
                    public void onApiSuccess(Void result) {
                        // Reloads the candidates so the invited row shows its new state.
                        fetch();
                    }

                    @Override
                    public void onApiNotSuccess(ErrorModel err, int code) {
                        try {
                            layout.showDialog(err.getMessage(), null, false);
                        } catch (Throwable t) {
                            Logger.e(t);
                        }
                    }

                    @Override
                    public void afterApiResult() {
                        layout.cancelProgress();
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before setData, which reads getIntent(). The list reloads in
        // onResume, which Android calls after onNewIntent.
        setIntent(intent);
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume means returning to the screen always reloads the candidates.
        fetch();
    }
}
