/*
 * Loads a channel's blocked users page by page into the moreable list, using the id of the last
 * loaded entry as the cursor for the next request. The constructor starts the first fetch, which
 * replaces the adapter data and broadcasts the total blocked count. fetchMore appends later pages;
 * it does nothing until a first non-empty page has set the cursor, or while another page request
 * is in flight. Network errors hand the layout a retry runnable that repeats the same call.
 */
package com.kakao.channel.followers;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.list.AbstMoreableListPresenterImpl;
import com.kakao.channel.common.list.FooterState;
import com.kakao.channel.common.list.MoreableListAdapter;
import com.kakao.channel.common.list.MoreableListLayout;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.model.PlusBlockedUser;
import com.kakao.channel.home.feed.FeedApiListener;

import de.greenrobot.event.EventBus;

public class BlockedUserListPresenterImpl extends AbstMoreableListPresenterImpl<PlusBlockedUser> {

    long channelId;
    /**
     * Cursor holding the id of the last loaded entry, or -1 before any non-empty page has arrived,
     * which makes fetchMore return at once.
     */
    long since = -1;
    /**
     * Set before a page request and cleared in its afterApiResult, so repeated scroll triggers do
     * not start overlapping requests.
     */
    boolean isLoadingMore = false;

    public BlockedUserListPresenterImpl(MoreableListLayout<PlusBlockedUser> layout, MoreableListAdapter<PlusBlockedUser> adapter, long channelId) {
        super(layout, adapter);
        this.channelId = channelId;

        fetch();
    }

    @Override
    public void fetch() {
        // A null cursor asks for the first page; this path does not check or set isLoadingMore.
        Api.CHANNEL_SERVICE.getChannelBlockedUsers(channelId,null).enqueue(new FeedApiListener<BlockedUsersModel>() {

            @Override
            public void afterApiResult() {
                layout.hideSwipeProgress();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                layout.cancelProgress();
                layout.hideSwipeProgress();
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
            public void onApiSuccess(BlockedUsersModel result) {
                // Paging stays open unless the base presenter reports end of stream; the page then
                // replaces all data in the adapter.
                checkMore(!isEndOfStream());
                setData(result.blockedUser);
                // Only a non-empty page moves the cursor; for example entries with ids 9, 7 and 4
                // set since to 4, the id of the last one.
                if(result.blockedUser.size()>0){
                    since = result.blockedUser.get(result.blockedUser.size()-1).getId();
                }
                // Publishes the server's blockedCount to other subscribers.
                EventBus.getDefault().post(new BlockedUserNumberChangedEvent((result.blockedCount)));
            }
        });
    }

    @Override
    public void fetchMore() {
        if(isLoadingMore || since ==-1 ){
            return;
        }

        isLoadingMore = true;

        layout.setFooterState(FooterState.LOADING);
        Api.CHANNEL_SERVICE.getChannelBlockedUsers(channelId,since).enqueue(new FeedApiListener<BlockedUsersModel>() {
            @Override
            public void afterApiResult() {
                // Clears the progress indicators and the in-flight flag once the request has been
                // answered, allowing the next fetchMore.
                super.afterApiResult();
                layout.cancelProgress();
                layout.hideSwipeProgress();
                isLoadingMore = false;
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                layout.cancelProgress();
                layout.hideSwipeProgress();
            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        // The retry calls fetchMore again with the same cursor, since only a
                        // successful page moves it.
                        fetchMore();
                    }
                });
            }

            @Override
            public void onApiSuccess(BlockedUsersModel result) {
                // An empty or null page marks the end of the list and returns here without
                // moving the cursor.
                if(result.blockedUser == null || result.blockedUser.size() <=0){
                    checkMore(false);
                    return;
                }
                // Appends to the existing rows rather than replacing them, then moves the cursor
                // to the id of the last appended entry.
                checkMore(!isEndOfStream());
                adapter.addAll(result.blockedUser);
                since = result.blockedUser.get(result.blockedUser.size()-1).getId();
            }
        });
    }
}
