/*
 * Pairs the action-log view and presenter. The presenter fetches pages and holds the category and
 * member filters with their selected positions. The view shows or appends data, drives the
 * progress and footer state, and reports the last log id for use as the paging cursor.
 */
package com.kakao.channel.actionlog;

import com.kakao.channel.common.model.Member;
import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

import java.util.List;

public interface ActionLogContract {

    interface View extends MVPBaseView<Presenter> {

        void initViews();
        void setFooterState(boolean hasMore);
        void setData(ActionLogData logData);
        void addData(ActionLogData logData);
        void cancelProgress();
        void onNetworkError(Runnable retryCallback);
        void showProgress();
        void hideSwipeProgress();
        Long getLastLogId();
    }

    interface Presenter extends MVPBasePresenter {
        void fetch();
        void fetchMore();
        boolean hasMore();
        List<ActionLogCategory> getCategories();
        List<Member> getMembers();
        int getSelectedCategoryPosition();
        void setSelectedCategoryPosition(int position);
        void setSelectedMemberPosition(int position);
        int getSelectedMemberPosition();
    }
}
