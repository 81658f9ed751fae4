/*
 * Screen listing a channel's blocked users, with unblocking driven by events. onAttach reads the
 * channel id from the arguments, and onViewCreated builds the presenter, which loads the first
 * page at once. Both event handlers then reuse that presenter to reload the list, after a refresh
 * request or after a successful unblock.
 */
package com.kakao.channel.followers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.ScreenTabType;
import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.list.AbstMoreableListPresenterImpl;
import com.kakao.channel.common.model.PlusBlockedUser;
import com.kakao.channel.ui.activity.BaseFragment;

import de.greenrobot.event.EventBus;

@ScreenTabType(id = IulogConsts.TypeConsts.blockuser, actionId = IulogConsts.Action.A_293)
@Layout(BlockedUsersLayout.class)
@Subscribe(sticky = true)
public class BlockedUsersFragment extends BaseFragment<BlockedUsersLayout> {

    AbstMoreableListPresenterImpl<PlusBlockedUser> moreableListPresenter;
    long channelId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires an arguments bundle; a missing id key yields 0 from getLong.
        channelId = getArguments().getLong("id");
    }

    public void onEvent(BlockUserRefreshNeededEvent event) {
        moreableListPresenter.fetch();
        // Removing the handled sticky event keeps it from being delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(UnBlockUserFromBlockedUsersEvent event) {
        actionlog("차단해제");
        // Deletes on the server by the event's id; only a success reloads the list from its first
        // page, and a failure triggers no reload here.
        Api.CHANNEL_SERVICE.deleteBlockedUser(channelId, event.profileId).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiSuccess(Void result) {
                moreableListPresenter.fetch();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        moreableListPresenter = new BlockedUserListPresenterImpl(layout, new BlockedUserListAdapter(getActivity()),channelId);
    }
}
