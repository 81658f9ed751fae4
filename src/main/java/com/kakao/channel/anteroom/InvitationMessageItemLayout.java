package com.kakao.channel.anteroom;

import android.app.Activity;

import com.kakao.channel.account.ManagerInvitationFromOtherListItemLayout;

/**
 * An invitation row of the anteroom: the account screen's invitation row, whose accept and reject
 * events ChannelIntroFragment handles here.
 */
class InvitationMessageItemLayout extends ManagerInvitationFromOtherListItemLayout {

    InvitationMessageItemLayout(Activity activity) {
        super(activity);
    }
}
