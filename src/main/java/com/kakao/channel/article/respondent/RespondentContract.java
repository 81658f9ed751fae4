/*
 * Pairs the view and presenter of the tabbed respondent screen: the view owns the pager and tab
 * strip and shows per-tab counts, while the presenter receives the three counts.
 */
package com.kakao.channel.article.respondent;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface RespondentContract {

    interface View extends MVPBaseView<Presenter> {

        int getViewPagerID();

        void pageSelect(int index);

        void setCount(RespondentTabItem type, int count);

        void setViewPagerAdapter(RespondentTabPagerAdapter adapter);

        void setOnTabSelectedListener(PagerSlidingTabStrip.OnTabSelectedListener listener);

    }

    interface Presenter extends MVPBasePresenter {
        void setCountInfo(int likeCount, int shareCount, int upCount);
    }
}
