/*
 * Keeps the follower and blocked-user counts and shows them in the two tab titles. It also posts a
 * screen event naming the tab whenever the page changes. It attaches itself to the layout as the
 * listener when constructed.
 */
package com.kakao.channel.followers;

import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.event.ActivityScreenEvent;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;

public class FollowersFragmentActivityPresenterImpl {

    FollowersFragmentActivityLayout layout;
    public int followerCount = 0;
    public int blockedUserCount = 0;

    public FollowersFragmentActivityPresenterImpl(final FollowersFragmentActivityLayout l) {
        this.layout = l;
        layout.setListener(new FollowersFragmentActivityLayout.LayoutListener() {
            @Override
            public void onPageChanged(int position) {
                // Position 0 is the recent followers tab; every other position is reported as the
                // blocked users tab.
                if (position == 0) {
                    EventBus.getDefault().post(new ActivityScreenEvent("구독자 탭"));
                } else {
                    EventBus.getDefault().post(new ActivityScreenEvent("차단된 사용자 탭"));
                }
            }

            @Override
            public void onRefreshBadge() {

            }
        });
    }

    /**
     * The tab view tagged BLOCKED must already exist in the strip, or findViewWithTag returns null
     * and this throws. Example: count 1234 gives the title followed by (1,234) in a locale
     * grouping by commas, while 0 or less shows the bare title.
     */
    public void setBlockedUserCount(int count) {
        TextView title = (TextView) layout.pstsMain.findViewWithTag(FollowersFragmentActivity.TabItem.BLOCKED.TAG).findViewById(R.id.tv_title);
        String titleString = GlobalApplication.getGlobalApplicationContext().getString(R.string.title_blocked_user);
        blockedUserCount = count;
        title.setText(count > 0 ? String.format("%s (%s)", titleString, NumberFormat.getInstance().format(count)) : titleString);
    }

    public void setRecentFollowerCount(int count) {
        TextView title = (TextView) layout.pstsMain.findViewWithTag(FollowersFragmentActivity.TabItem.RECENTS.TAG).findViewById(R.id.tv_title);
        String titleString = GlobalApplication.getGlobalApplicationContext().getString(R.string.label_subscriber);
        followerCount = count;
        title.setText(count > 0 ? String.format("%s (%s)", titleString, NumberFormat.getInstance().format(count)) : titleString);
    }

}
