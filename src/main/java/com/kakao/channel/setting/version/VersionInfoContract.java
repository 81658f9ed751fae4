/*
 * Links a view that renders the version status with a presenter that handles taps on it; the
 * activity plays the presenter and the layout plays the view.
 */
package com.kakao.channel.setting.version;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface VersionInfoContract {

    interface View extends MVPBaseView<Presenter> {

        /**
         * The view only renders these values; the presenter computes updatable.
         */
        void update(boolean updatable, String currentVer, String recentVer);

    }

    interface Presenter extends MVPBasePresenter {

        void onShowVersionDetail();

        void update();

    }
}
