/*
 * Carries a notice popup's url and id as an Event, taken either directly or from
 * AppInitialDataModel.NoticePopup. Both values are fixed at construction and only read afterwards.
 */
package com.kakao.channel.notice;

import com.kakao.channel.common.event.Event;
import com.kakao.channel.home.init.AppInitialDataModel;

public class ShowNoticePopupEvent extends Event {
    private long id;
    private String url;

    public ShowNoticePopupEvent(String url, long id) {
        this.url = url;
        this.id = id;
    }

    public ShowNoticePopupEvent(AppInitialDataModel.NoticePopup noticePopup) {
        this.url = noticePopup.getUrl();
        this.id = noticePopup.getId();
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
