/*
 * Holds the pager, the tab strip and an optional listener for the followers screen, looking both
 * views up from the layout resource when constructed.
 */
package com.kakao.channel.followers;

import android.app.Activity;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.ParentViewPager;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(R.layout.account_info_fragment_activity)
public class FollowersFragmentActivityLayout extends ToolbarBaseLayout {

    public ParentViewPager vpMain;

    public PagerSlidingTabStrip pstsMain;

    /**
     * Null until setListener is called; onResume and the activity's page listener both check for
     * null before calling it.
     */
    public LayoutListener listener;

    public interface LayoutListener {
        void onPageChanged(int position);

        void onRefreshBadge();
    }


    public FollowersFragmentActivityLayout(Activity activity) {
        super(activity);

        vpMain = (ParentViewPager) findViewById(R.id.vp_main);
        pstsMain = (PagerSlidingTabStrip) findViewById(R.id.psts_main);
    }

    public void onResume() {
        if (listener != null) {
            listener.onRefreshBadge();
        }
    }

    public void setListener(LayoutListener l) {
        this.listener = l;
    }
}
