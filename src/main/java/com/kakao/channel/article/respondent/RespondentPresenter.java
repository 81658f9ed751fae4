/*
 * Drives the tabbed respondent screen. init registers on EventBus, becomes the tab-selected
 * listener, builds the pager adapter over the activity's fragment manager and selects the feelings
 * tab; end unregisters. setCountInfo stores and shows the three counts, and each
 * RespondentRemoveEvent lowers the stored like count. Reselecting a tab scrolls its page to the
 * top when the page supports it.
 */
package com.kakao.channel.article.respondent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.ui.ScrollableToTop;

import de.greenrobot.event.EventBus;

public class RespondentPresenter implements RespondentContract.Presenter, PagerSlidingTabStrip.OnTabSelectedListener {
    FragmentActivity activity;
    private RespondentTabPagerAdapter pagerAdapter;
    RespondentContract.View view;
    String articleId;
    long channelId;
    int likeCount;
    int shareCount;
    int upCount;

    public RespondentPresenter(FragmentActivity activity, RespondentContract.View layout, long channelId, String articleId) {
        this.activity = activity;
        this.view = layout;
        // The view gets its presenter as soon as this object exists, before init runs.
        view.setPresenter(this);
        this.channelId = channelId;
        this.articleId = articleId;
    }

    @Override
    public void end() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);

        view.setOnTabSelectedListener(this);
        pagerAdapter = new RespondentTabPagerAdapter(activity, activity.getSupportFragmentManager(), view.getViewPagerID(), channelId, articleId);
        view.setViewPagerAdapter(pagerAdapter);
        view.pageSelect(RespondentTabItem.Feelings.INDEX);
    }

    public void onEvent(RespondentRemoveEvent event){
        // Each event takes one from likeCount before showing it on the event's tab: 5 becomes 4.
        view.setCount(event.tab, --likeCount);
    }

    @Override
    public void onTabSelected(int position, int lastPosition) {

        Fragment f = pagerAdapter.findFragmentByPosition(position);
        if (f instanceof ScrollableToTop) {
            // Only a tap on the tab already selected scrolls to the top; a tap on another tab is
            // only logged.
            if (position == lastPosition) {
                ((ScrollableToTop) f).onScrollToTop();
            }
        }

        // Each tab tap is logged with its own action; an unknown position is logged as feelings.
        RespondentTabItem tabItem = RespondentTabItem.valueOf(position);
        switch (tabItem) {
            case Feelings:
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_58);
                break;
            case Share:
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_12);
                break;
            case Up:
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_397);
                break;
        }
    }

    @Override
    public void setCountInfo(final int likeCount, final int shareCount, final int upCount) {
        this.likeCount = likeCount;
        this.shareCount = shareCount;
        this.upCount = upCount;
        view.setCount(RespondentTabItem.Feelings, likeCount);
        view.setCount(RespondentTabItem.Share, shareCount);
        view.setCount(RespondentTabItem.Up, upCount);
    }
}
