package com.kakao.channel.anteroom;

import android.app.Activity;

import com.kakao.channel.R;
import com.kakao.channel.account.ManagerInvitationFromOtherListItemLayout;
import com.kakao.channel.common.model.Member;

/**
 * An invitation row of the anteroom: the account screen's invitation row, whose postpone button
 * keeps its own word here; ChannelIntroFragment defers the invitation on its click and accepts it
 * on the other.
 */
class InvitationMessageItemLayout extends ManagerInvitationFromOtherListItemLayout {

    InvitationMessageItemLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void bind(Member m) {
        super.bind(m);
        postpone.setText(R.string.label_postpone);
    }
}
