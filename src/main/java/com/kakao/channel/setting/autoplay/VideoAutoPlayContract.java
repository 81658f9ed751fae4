/*
 * Pairs a video autoplay view, which is given the autoplay mode and the video quality as enum
 * values, with a presenter that receives each choice back as an int.
 */
package com.kakao.channel.setting.autoplay;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;
import com.kakao.channel.common.preferences.UserSettingPreference;

public interface VideoAutoPlayContract {
    interface View extends MVPBaseView<Presenter> {
        void setAutoPlayMode(UserSettingPreference.PlayAutoMode mode);

        void setVideoQuality(UserSettingPreference.VideoPlayHighMode mode);
    }

    interface Presenter extends MVPBasePresenter {
        void setVideoAutoPlayMode(int mode);

        void setVideoQualityMode(int mode);
    }
}
