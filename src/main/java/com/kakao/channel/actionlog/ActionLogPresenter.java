/*
 * Keeps the filter lists, the selected positions and the paging flags between calls from the view.
 * init shows progress and loads the first page. fetchMore asks for the page after the view's last
 * log id unless a request is already running. Each success first refreshes the cached filter
 * lists, then replaces or appends the view's data, then sets the footer. afterApiResult clears the
 * running flag and both progress indicators.
 */
package com.kakao.channel.actionlog;

import android.app.Activity;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.Member;

import java.util.List;

/**
 * Loads the channel's action logs page by page, filtered by the selected category and member.
 * The filters come with the first page; a page that omits them keeps the earlier ones.
 */
public class ActionLogPresenter implements ActionLogContract.Presenter {
    Activity activity;
    long channelId;
    ActionLogContract.View view;
    private List<ActionLogCategory> categories;
    private List<Member> members;
    /**
     * Each position indexes the current categories or members list, so it must be in range
     * whenever request builds a query.
     */
    private int selectedCategoryPosition = 0;
    private int selectedMemberPosition = 0;
    private boolean hasMore = false;
    private boolean isFetching = false;

    public ActionLogPresenter(Activity activity, long channelId, ActionLogContract.View view) {
        this.activity = activity;
        this.channelId = channelId;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void init() {
        view.initViews();
        view.showProgress();
        fetch();
    }

    @Override
    public void end() {
        // Only the activity reference is dropped; the view and any request already enqueued stay.
        activity = null;
    }

    @Override
    public void fetch() {
        request(null);
    }

    @Override
    public void fetchMore() {
        // Only fetchMore checks the flag; fetch always sends, so a refresh during a loading page
        // starts a second request.
        if (!isFetching) {
            request(view.getLastLogId());
        }
    }

    /**
     * since null asks for the first page, which replaces the list; otherwise the page is appended.
     */
    private void request(final Long since) {
        isFetching = true;
        // Before the first response both lists are null, so the first request carries no category
        // and no member; later requests send the selected entries' code and id.
        String category = categories == null || categories.isEmpty() ? null : categories.get(selectedCategoryPosition).getCode();
        Long memberId = members == null || members.isEmpty() ? null : members.get(selectedMemberPosition).getId();
        Api.CHANNEL_SERVICE.getActionLogs(channelId, category, memberId, since).enqueue(new ApiListener<ActionLogData>() {
            @Override
            public void onApiSuccess(ActionLogData result) {
                if (result.getCategories() != null) {
                    categories = result.getCategories();
                }
                if (result.getMembers() != null) {
                    members = result.getMembers();
                }
                // hasMore is updated before setData or addData runs, and the same value then goes
                // to setFooterState.
                hasMore = !isEndOfStream();
                if (since == null) {
                    view.setData(result);
                } else {
                    view.addData(result);
                }
                view.setFooterState(hasMore);
            }

            @Override
            public void onNetworkError() {
                view.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        // The retry reuses the same since, so a failed later page is fetched again
                        // instead of reloading from the top.
                        request(since);
                    }
                });
            }

            @Override
            public void afterApiResult() {
                // Clearing the flag here lets fetchMore send again once this response has been
                // handled.
                isFetching = false;
                view.cancelProgress();
                view.hideSwipeProgress();
            }
        });
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public List<ActionLogCategory> getCategories() {
        return categories;
    }

    @Override
    public List<Member> getMembers() {
        return members;
    }

    @Override
    public int getSelectedCategoryPosition() {
        return selectedCategoryPosition;
    }

    @Override
    public void setSelectedCategoryPosition(int position) {
        selectedCategoryPosition = position;
    }

    @Override
    public int getSelectedMemberPosition() {
        return selectedMemberPosition;
    }

    @Override
    public void setSelectedMemberPosition(int position) {
        selectedMemberPosition = position;
    }
}
