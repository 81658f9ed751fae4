/*
 * Lays out the statistics screen for one channel as a tab strip over a view pager of stat tabs.
 * initialize must run before the activity is paused or resumed, because those callbacks use the
 * pager adapter it creates; it also colours the tab titles so that the selected one is black.
 * Pause and resume are passed on to the fragment on the current page as visibility changes.
 */
package com.kakao.channel.stat;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.ParentViewPager;
import com.kakao.channel.ui.activity.BaseFragment;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ViewPagerLifecycled;

@LayoutId(R.layout.stat_activity_layout)
public class StatLayout extends ToolbarBaseLayout {
    @BindView(R.id.vp_main)
    public ParentViewPager vpMain;
    StatTabPagerAdapter pagerAdapter;
    @BindView(R.id.psts_main)
    public PagerSlidingTabStrip pstsMain;
    /**
     * A shared static flag: when true, initialize hides the tab strip and locks swiping, and
     * presenters skip their first fetch.
     */
    public static boolean SIMPLE_MODE = false;

    public StatLayout(Activity activity) {
        super(activity);
    }

    public void initialize(long channelId) {
        pagerAdapter = new StatTabPagerAdapter(getActivity(), getToolbarBaseActivity().getSupportFragmentManager(), vpMain.getId(), channelId);
        vpMain.setAdapter(pagerAdapter);
        pstsMain.setViewPager(vpMain);

        ViewPager.SimpleOnPageChangeListener simpleOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < vpMain.getAdapter().getCount(); i++) {
                    TabItem item = pagerAdapter.valueOf(i);
                    // Tabs are found by each TabItem's tag, and tabs without a matching view are
                    // skipped.
                    View pagerTab = pstsMain.findViewWithTag(item.TAG);
                    if (pagerTab == null) continue;

                    TextView tvTitle = (TextView) pagerTab.findViewById(R.id.tv_title);
                    tvTitle.setTextColor(getActivity().getResources().getColor((i == position) ? R.color.black : R.color.text_sub_type_4));
                }
            }
        };

        pstsMain.setOnPageChangeListener(simpleOnPageChangeListener);
        // Applies the colours once at setup for the WEEKLY_STAT tab, since no page change has
        // fired yet.
        simpleOnPageChangeListener.onPageSelected(TabItem.WEEKLY_STAT.INDEX);

        if(SIMPLE_MODE) {
            pstsMain.setVisibility(View.GONE);
            vpMain.setSwipeable(false);
        }

    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // The null check covers a current page for which no fragment is found.
        BaseFragment fragment = (BaseFragment)pagerAdapter.findFragmentByPosition(vpMain.getCurrentItem());
        if (fragment != null) {
            fragment.onPageInvisible();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        BaseFragment fragment = (BaseFragment)pagerAdapter.findFragmentByPosition(vpMain.getCurrentItem());
        if (fragment != null) {
            fragment.onPageVisible(ViewPagerLifecycled.CallerMethod.ON_RESUME);
        }
    }
}
