/*
 * Acts as the presenter for the video settings screen: on creation it gives itself to the layout,
 * then loads the stored auto-play and quality modes from UserSettingPreference into the view, and
 * writes any index the view reports straight back to that preference.
 */
package com.kakao.channel.setting.autoplay;

import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Layout(VideoAutoPlayLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.SV))
public class VideoAutoPlaySettingActivity extends ToolbarBaseActivity<VideoAutoPlayLayout> implements VideoAutoPlayContract.Presenter {

    private VideoAutoPlayContract.View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is set before init because onRadioItemSelected calls it without a null
        // check.
        view = layout;
        layout.setPresenter(this);
        init();
    }

    @Override
    public void init() {
        UserSettingPreference.PlayAutoMode playAutoMode = UserSettingPreference.getInstance().getVideoPlayAutoMode();
        view.setAutoPlayMode(playAutoMode);

        UserSettingPreference.VideoPlayHighMode videoPlayHighMode = UserSettingPreference.getInstance().getVideoPlayHighMode();
        view.setVideoQuality(videoPlayHighMode);
    }

    @Override
    public void end() {

    }

    @Override
    public void setVideoAutoPlayMode(int playModeIndex) {
        // The index goes to the preference unchanged; no range check is made here.
        UserSettingPreference.getInstance().setVideoPlayAutoMode(playModeIndex);
    }

    @Override
    public void setVideoQualityMode(int qualityModeIndex) {
        UserSettingPreference.getInstance().setVideoPlayHighMode(qualityModeIndex);
    }
}
