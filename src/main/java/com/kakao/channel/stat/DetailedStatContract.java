/*
 * Declares the view and presenter pair for one detailed statistics tab. The presenter fetches data
 * for a date range and pushes dates, data, progress state, dialogs and retryable network errors to
 * the view.
 */
package com.kakao.channel.stat;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;
import com.kakao.channel.stat.model.DetailedStatModel;
import com.kakao.channel.stat.model.StatType;

import java.util.Date;

public interface DetailedStatContract {
    interface View extends MVPBaseView<Presenter> {
        void setDateInfo(Date from, Date to);
        void updateStatData(DetailedStatModel statModel, Date from, Date to);
        void hideSwipeProgress();
        void cancelProgress();
        void showDialog(String msg);
        void progress();
        /**
         * Takes a callback that repeats the failed request when run.
         */
        void onNetworkError(Runnable retryRunnable);
    }

    interface Presenter extends MVPBasePresenter{
        void fetch();
        DetailedStatModel getStat();
        StatType getType();
        void registerEvent();
        void unRegisterEvent();
    }
}
