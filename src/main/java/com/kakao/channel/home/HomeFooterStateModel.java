/*
 * Holds the home feed footer's progress status together with whether the feed data is empty, with
 * plain getters and setters and no logic of its own.
 */
package com.kakao.channel.home;

import com.kakao.channel.common.list.ListProgressItemLayout;

/**
 * 홈 피드 제일 아래 로딩바와 관련된 모델
 */
public class HomeFooterStateModel {

    ListProgressItemLayout.ListProgressStatus status;
    boolean isDataEmpty;

    public ListProgressItemLayout.ListProgressStatus getStatus() {
        return status;
    }

    public boolean isDataEmpty() {
        return isDataEmpty;
    }

    public void setDataEmpty(boolean isDataEmpty) {
        this.isDataEmpty = isDataEmpty;
    }

    public void setStatus(ListProgressItemLayout.ListProgressStatus status) {
        this.status = status;
    }
}
