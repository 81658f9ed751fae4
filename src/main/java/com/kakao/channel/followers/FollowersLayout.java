/*
 * Ties the followers list screen to the moreable list layout, naming recent_follower_empty_view as
 * its empty layout.
 */
package com.kakao.channel.followers;

import android.app.Activity;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.list.RecyclerLayout;

@LayoutId(value = R.layout.moreable_list, empty = R.layout.recent_follower_empty_view)
public class FollowersLayout extends RecyclerLayout {
    @SuppressWarnings("WeakerAccess")
    public FollowersLayout(Activity activity) {
        super(activity);
    }
}
