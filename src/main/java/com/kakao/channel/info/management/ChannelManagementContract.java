/*
 * Defines the two sides of the channel management screen. The view renders a member list and stops
 * the refresh spinner, and the presenter loads channels, pins or unpins them, and opens a selected
 * channel.
 */
package com.kakao.channel.info.management;

import com.kakao.channel.common.model.Member;
import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

import java.util.List;

public class ChannelManagementContract {

    interface View extends MVPBaseView<Presenter> {
        void showProfiles(List<Member> channels);

        void hideSwipeProgress();
    }

    interface Presenter extends MVPBasePresenter {

        void fetch();

        void pinChannel(String channelId);

        void unPinChannel(String channelId);

        void moveToSelectedChannel(long channelId);

    }

}
