/*
 * Shows a channel's followers in a list and carries out the block and unblock requests posted by
 * its rows. The channel id comes from the fragment arguments in onAttach, before onViewCreated
 * builds the presenter with it. Row events arrive through EventBus, and blockPosition links a
 * block request to the later BlockFinishedEvent that reports it done.
 */
package com.kakao.channel.followers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.ScreenTabType;
import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.article.BlockUserActivity;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.BaseFragment;

import de.greenrobot.event.EventBus;

@Layout(FollowersLayout.class)
@Subscribe(sticky = true)
@ScreenTabType(actionId = IulogConsts.Action.A_24, id = IulogConsts.TypeConsts.subscriber)
public class FollowersFragment extends BaseFragment<FollowersLayout> {

    FollowersListPresenterImpl presenter;

    long channelId;
    int blockPosition = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        channelId = getArguments().getLong("id");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new FollowersListPresenterImpl(channelId, layout, new FollowersAdapter());
    }

    /**
     * Runs on the posting thread; the sticky event is removed after handling so it is not
     * delivered again when the fragment registers once more.
     */
    public void onEvent(BlockFinishedEvent event) {
        presenter.toggleButton(true, blockPosition, event.profileId);
        EventBus.getDefault().postSticky(new BlockUserRefreshNeededEvent());
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEvent(UnBlockUserFromBlockedUsersEvent event) {
        presenter.fetch();
    }

    public void onEventMainThread(final UnBlockUserFromFollowerListEvent event) {
        // The row is switched back and other lists are told to refresh only when the delete
        // succeeds; on failure nothing here changes.
        Api.CHANNEL_SERVICE.deleteBlockedUserFromFollowers(channelId, event.profileId).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiSuccess(Void response) {
                presenter.toggleButton(false, event.position, event.profileId);
                EventBus.getDefault().postSticky(new BlockUserRefreshNeededEvent());
            }
        });
    }

    public void onEventMainThread(BlockUserEvent event) {
        // Negative ids are ignored and leave blockPosition untouched.
        if (event.blockId < 0) {
            return;
        }
        blockPosition = event.position;
        startActivityForResult(BlockUserActivity.getIntent(getActivity(), channelId, event.blockId), 1);
    }
}
