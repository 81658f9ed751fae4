/*
 * Shows the video settings screen with two three-choice radio groups, one for playback quality and
 * one for auto-play, and relays the user's choices to a presenter. Each group is driven by a
 * RadioGroupHelper built over a fixed array of radio button ids. Both helpers report back to this
 * one onRadioItemSelected, which tells them apart by the id given to each helper. Clicks on either
 * a row or its radio button are routed to selectRadioButton. The presenter pushes stored settings
 * in through setAutoPlayMode and setVideoQuality, which map an enum ordinal to a position in the
 * id arrays. setPresenter must run before a selection reaches onRadioItemSelected, which uses the
 * presenter without a null check.
 */
package com.kakao.channel.setting.autoplay;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.RadioGroupLogger;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.util.RadioGroupHelper;

@LayoutId(R.layout.video_autoplay_setting_activity)
public class VideoAutoPlayLayout extends ToolbarBaseLayout implements VideoAutoPlayContract.View, RadioGroupHelper.OnRadioItemSelectedListener {

    /**
     * Group ids handed to the two helpers so onRadioItemSelected can tell which group changed;
     * they only need to differ.
     */
    private final int videoQualityRadioGroupId = 0;
    private final int videoAutoPlayRadioGroupId = 1;

    /**
     * Array position is the mode's index: setVideoQuality reads it by enum ordinal, so ordinal 0
     * selects R.id.radio_hd_always and ordinal 2 selects R.id.radio_low. The same holds for the
     * auto-play array below.
     */
    private int[] videoQualityRadioButtonIds = {R.id.radio_hd_always, R.id.radio_hd_wifi, R.id.radio_low};
    private int[] videoAutoPlayRadioButtonIds = {R.id.radio_always, R.id.radio_wifi, R.id.radio_none};

    private RadioGroupHelper videoQualityRadioGroupHelper;
    private RadioGroupHelper videoAutoPlayRadioGroupHelper;
    private VideoAutoPlayContract.Presenter presenter;

    public VideoAutoPlayLayout(Activity activity) {
        super(activity);

        videoQualityRadioGroupHelper = new RadioGroupHelper(getView(), videoQualityRadioButtonIds);
        videoQualityRadioGroupHelper.setId(videoQualityRadioGroupId);
        videoQualityRadioGroupHelper.setOnRadioItemSelectedListener(this);
        videoAutoPlayRadioGroupHelper = new RadioGroupHelper(getView(), videoAutoPlayRadioButtonIds);
        videoAutoPlayRadioGroupHelper.setId(videoAutoPlayRadioGroupId);
        videoAutoPlayRadioGroupHelper.setOnRadioItemSelectedListener(this);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

        // The names are given in the same order as the ids they are paired with.
        String[] videoQualityLogNames = {"hdplay", "hdwifiplay", "nothdplay"};
        RadioGroupLogger videoQualityLogger = new RadioGroupLogger(videoQualityRadioButtonIds,
                videoQualityLogNames, IulogConsts.Action.A_107);
        videoQualityRadioGroupHelper.addLogger(videoQualityLogger);

        String[] autoPlayLogNames = {"autplay", "wifiplay", "notplay"};
        RadioGroupLogger autoPlayLogger = new RadioGroupLogger(videoAutoPlayRadioButtonIds,
                autoPlayLogNames, IulogConsts.Action.A_104);
        videoAutoPlayRadioGroupHelper.addLogger(autoPlayLogger);
    }

    @OnClick({R.id.mode_always, R.id.radio_always, R.id.mode_wifi, R.id.radio_wifi, R.id.mode_none, R.id.radio_none})
    public void onAutoPlayClick(View v) {
        // A row and its radio button both select that radio button, so tapping either gives the
        // same result; any other id does nothing.
        switch (v.getId()) {
            case R.id.mode_always:
            case R.id.radio_always:
                videoAutoPlayRadioGroupHelper.selectRadioButton(R.id.radio_always);
                break;
            case R.id.mode_wifi:
            case R.id.radio_wifi:
                videoAutoPlayRadioGroupHelper.selectRadioButton(R.id.radio_wifi);
                break;
            case R.id.mode_none:
            case R.id.radio_none:
                videoAutoPlayRadioGroupHelper.selectRadioButton(R.id.radio_none);
                break;

        }
    }

    @OnClick({R.id.mode_hd_always, R.id.radio_hd_always, R.id.mode_hd_wifi, R.id.radio_hd_wifi, R.id.mode_low, R.id.radio_low})
    public void onQualityClick(View v) {
        switch (v.getId()) {
            case R.id.mode_hd_always:
            case R.id.radio_hd_always:
                videoQualityRadioGroupHelper.selectRadioButton(R.id.radio_hd_always);
                break;
            case R.id.mode_hd_wifi:
            case R.id.radio_hd_wifi:
                videoQualityRadioGroupHelper.selectRadioButton(R.id.radio_hd_wifi);
                break;
            case R.id.mode_low:
            case R.id.radio_low:
                videoQualityRadioGroupHelper.selectRadioButton(R.id.radio_low);
                break;
        }
    }

    @Override
    public void onRadioItemSelected(RadioGroupHelper radioGroupHelper) {
        // Both helpers share this listener, so the helper's id picks which preference the selected
        // index goes to; the index is passed on unchanged.
        int id = radioGroupHelper.getId();
        if (id == videoQualityRadioGroupId) {
            presenter.setVideoQualityMode(radioGroupHelper.getSelectedItemIndex());
        } else if (id == videoAutoPlayRadioGroupId) {
            presenter.setVideoAutoPlayMode(radioGroupHelper.getSelectedItemIndex());
        }
    }

    @Override
    public void setAutoPlayMode(UserSettingPreference.PlayAutoMode playAutoMode) {
        // Maps the enum's ordinal to a radio id, for example ordinal 1 selects R.id.radio_wifi; an
        // ordinal of 3 or more throws ArrayIndexOutOfBoundsException.
        videoAutoPlayRadioGroupHelper.selectRadioButton(videoAutoPlayRadioButtonIds[playAutoMode.ordinal()]);
    }

    @Override
    public void setVideoQuality(UserSettingPreference.VideoPlayHighMode playHighMode) {
        videoQualityRadioGroupHelper.selectRadioButton(videoQualityRadioButtonIds[playHighMode.ordinal()]);
    }

    @Override
    public void setPresenter(VideoAutoPlayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /*package*/ static class VideoModeViewHolder extends CustomAlertDialogListAdapter.ViewHolder<String> {

        @BindView(android.R.id.text1) TextView textView;

        public VideoModeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(String item, int position) {
            textView.setText(item);
        }
    }
}
