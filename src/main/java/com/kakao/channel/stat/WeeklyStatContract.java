/*
 * Pairs the weekly stats presenter and view. The presenter fetches the model and exposes it with
 * the period string. The view redraws through updateStatData, shows and hides progress, stops
 * swipe refresh and takes a Runnable on network errors.
 */
package com.kakao.channel.stat;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;
import com.kakao.channel.stat.model.DetailedStatModel;

public interface WeeklyStatContract {
    interface Presenter extends MVPBasePresenter {
        void fetch();
        DetailedStatModel getWeeklyStatModel();
        String getPeriod();
    }

    interface View extends MVPBaseView<WeeklyStatContract.Presenter> {
        void updateStatData();

        void progress();
        void cancelProgress();
        void onNetworkError(Runnable runnable);
        void hideSwipeProgress();
    }
}
