/*
 * Calls a tab's list presenter makes on its view: show a retryable network error and stop both
 * progress indicators.
 */
package com.kakao.channel.article.respondent;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface RespondentFragmentContract {

    interface View extends MVPBaseView<Presenter> {

        void onNetworkError(Runnable runnable);

        void cancelProgress();

        void hideSwipeProgress();

    }

    interface Presenter extends MVPBasePresenter {
    }
}
