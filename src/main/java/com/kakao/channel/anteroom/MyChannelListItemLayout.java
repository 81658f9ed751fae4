package com.kakao.channel.anteroom;

import android.app.Activity;

import com.kakao.channel.info.management.ChannelManagementListItemLayout;

/**
 * A channel row of the anteroom: the channel management row, whose open and pin events
 * ChannelIntroFragment handles here.
 */
class MyChannelListItemLayout extends ChannelManagementListItemLayout {

    MyChannelListItemLayout(Activity activity) {
        super(activity);
    }
}
