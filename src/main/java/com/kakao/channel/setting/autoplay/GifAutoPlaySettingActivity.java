/*
 * Runs the GIF autoplay settings screen and acts as its own presenter. In onCreate it takes the
 * layout as the view, registers itself with it and loads the stored mode into the radios. Each
 * mode the user picks is saved straight to UserSettingPreference.
 */
package com.kakao.channel.setting.autoplay;

import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Screens(@Screen(id = IulogConsts.Screen.SG))
@Layout(GifAutoPlayLayout.class)
public class GifAutoPlaySettingActivity extends ToolbarBaseActivity<GifAutoPlayLayout> implements GifAutoPlayContract.Presenter {

    private GifAutoPlayContract.View view;

    @Override
    public void end() {

    }

    @Override
    public void init() {
        UserSettingPreference.PlayAutoMode mode = UserSettingPreference.getInstance().getGifPlayAutoMode();

        // The enum ordinal is used as a radio index, so PlayAutoMode's order must match
        // radioButtonIds: always, wifi, none.
        view.setAutoPlayMode(mode.ordinal());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout exists only after the base onCreate, and setPresenter must run before init so
        // selection callbacks have a presenter.
        view = layout;
        view.setPresenter(this);
        init();
    }

    @Override
    public void setGifAutoPlayMode(int mode) {
        // The stored value is the radio index from the layout, in the same order as the
        // PlayAutoMode ordinals read in init.
        UserSettingPreference.getInstance().setGifPlayAutoMode(mode);
    }
}
