/*
 * Layout for the tabbed account screen. It looks up the view pager and the tab strip by ID when
 * constructed and exposes them as public fields; its resume and pause hooks do nothing.
 */
package com.kakao.channel.account;

import android.app.Activity;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.ParentViewPager;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(R.layout.account_info_fragment_activity)
public class AccountInfoFragmentActivityLayout extends ToolbarBaseLayout {
    public PagerSlidingTabStrip pstsMain;
    public ParentViewPager vpMain;

    public AccountInfoFragmentActivityLayout(Activity activity) {
        super(activity);
        this.vpMain = (ParentViewPager) findViewById(R.id.vp_main);
        this.pstsMain = (PagerSlidingTabStrip) findViewById(R.id.psts_main);
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
