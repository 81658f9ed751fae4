/*
 * The tab strip and pager of the respondent screen. setViewPagerAdapter links the pager to the
 * strip and routes page changes to onPageChangeListener, which colors the selected tab's title and
 * sets the screen logger's type. pageSelect calls that listener directly, so the first tab gets
 * the same treatment before any swipe.
 */
package com.kakao.channel.article.respondent;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(R.layout.respondent_activity)
public class RespondentLayout extends ToolbarBaseLayout implements RespondentContract.View {
    RespondentContract.Presenter presenter;

    @BindView(R.id.psts_main) PagerSlidingTabStrip tabStrip;
    @BindView(R.id.vp_main) ViewPager viewPager;

    public RespondentLayout(Activity activity) {
        super(activity);
        // An offscreen limit equal to the tab count, three, means no tab page is destroyed when
        // moving between tabs.
        viewPager.setOffscreenPageLimit(RespondentTabItem.values().length);
    }

    @Override
    public int getViewPagerID() {
        return viewPager.getId();
    }

    @Override
    public void pageSelect(int index) {
        onPageChangeListener.onPageSelected(index);
    }

    @Override
    public void setCount(RespondentTabItem type, int count) {
        // The tab view is found by its TAG inside the strip, and the title resource serves as the
        // format string with the count as its argument.
        TextView tv_title = tabStrip.findViewWithTag(type.TAG).findViewById(R.id.tv_title);
        String newTitle = String.format(getActivity().getString(type.getResTitle()), count);
        tv_title.setText(newTitle);
    }

    @Override
    public void setOnTabSelectedListener(PagerSlidingTabStrip.OnTabSelectedListener listener) {
        tabStrip.setOnTabSelectedListener(listener);
    }

    @Override
    public void setViewPagerAdapter(RespondentTabPagerAdapter adapter) {
        // The pager gets its adapter before the strip is attached, because the strip builds its
        // tabs from that adapter.
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(onPageChangeListener);

    }

    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            // Every tab is recolored, orange for the selected position and the secondary link
            // color for the rest; a tab view not found in the strip is skipped.
            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                RespondentTabItem item = RespondentTabItem.valueOf(i);
                View tab = tabStrip.findViewWithTag(item.TAG);
                if (tab != null) {
                    TextView tv = tab.findViewById(R.id.tv_title);
                    tv.setTextColor(getActivity().getResources().getColor(i == position ? R.color.orange : R.color.text_link_sub));
                }
            }

            setLoggerType(position);
        }

        public void setLoggerType(int position) {
            // valueOf maps an unknown position to Feelings, so the logger then gets the emotion
            // type.
            RespondentTabItem tabItem = RespondentTabItem.valueOf(position);
            switch (tabItem) {
                case Feelings:
                    ScreenLogger.getInstance().setType(IulogConsts.TypeConsts.emotion);
                    break;
                case Share:
                    ScreenLogger.getInstance().setType(IulogConsts.TypeConsts.share);
                    break;
                case Up:
                    ScreenLogger.getInstance().setType(IulogConsts.TypeConsts.up);
                    break;
            }
        }
    };

    @Override
    public void setPresenter(RespondentContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
