/*
 * Layout for the blocked users screen; its annotation declares the list layout and a separate
 * empty-state layout, and all behaviour comes from MoreableListLayout.
 */
package com.kakao.channel.followers;

import android.app.Activity;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.list.MoreableListLayout;
import com.kakao.channel.common.model.PlusBlockedUser;

@LayoutId(value = R.layout.blocked_users_fragment, empty = R.layout.blocked_user_empty_view)
public class BlockedUsersLayout extends MoreableListLayout<PlusBlockedUser> {
    public BlockedUsersLayout(Activity activity) {
        super(activity);
    }
}
