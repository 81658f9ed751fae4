/*
 * Shows the GIF autoplay screen as three radio options plus clickable rows, driven through
 * RadioGroupHelper. A tap on a row or its radio selects that radio. The helper's selection
 * callback sends the selected index to the presenter. setAutoPlayMode goes the other way, turning
 * a stored index into the matching radio. Each resume adds a RadioGroupLogger that logs choices
 * under names given in the same order as the buttons.
 */
package com.kakao.channel.setting.autoplay;

import android.app.Activity;
import android.view.View;

import butterknife.OnClick;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.RadioGroupLogger;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.util.RadioGroupHelper;

@LayoutId(R.layout.gif_autoplay_setting_activity)
public class GifAutoPlayLayout extends ToolbarBaseLayout implements GifAutoPlayContract.View, RadioGroupHelper.OnRadioItemSelectedListener {

    GifAutoPlayContract.Presenter presenter;
    RadioGroupHelper radioGroupHelper;

    /**
     * The array order sets the mode index: 0 is always, 1 is wifi and 2 is none. Both
     * setAutoPlayMode and the index from the helper rely on this order.
     */
    int[] radioButtonIds = {R.id.radio_always, R.id.radio_wifi, R.id.radio_none};

    public GifAutoPlayLayout(Activity activity) {
        super(activity);

        radioGroupHelper = new RadioGroupHelper(getView(), radioButtonIds);
        radioGroupHelper.setOnRadioItemSelectedListener(this);
    }

    @Override
    public void setPresenter(GifAutoPlayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

        // The names line up with radioButtonIds by position, e.g. "wifiplay" goes with radio_wifi.
        String[] itemNames = {"autplay", "wifiplay", "notplay"};
        RadioGroupLogger logger = new RadioGroupLogger(radioButtonIds, itemNames, IulogConsts.Action.A_389);
        radioGroupHelper.addLogger(logger);
    }

    /**
     * A tap on a mode row and a tap on its radio button both lead to the same radio selection.
     */
    @OnClick({R.id.mode_always, R.id.radio_always, R.id.mode_none, R.id.radio_none, R.id.mode_wifi, R.id.radio_wifi})
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.mode_always:
            case R.id.radio_always:
                radioGroupHelper.selectRadioButton(R.id.radio_always);
                break;
            case R.id.mode_none:
            case R.id.radio_none:
                radioGroupHelper.selectRadioButton(R.id.radio_none);
                break;
            case R.id.mode_wifi:
            case R.id.radio_wifi:
                radioGroupHelper.selectRadioButton(R.id.radio_wifi);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRadioItemSelected(RadioGroupHelper handler) {
        // This needs setPresenter to have run first; the helper gives the index of the selected
        // button in radioButtonIds.
        presenter.setGifAutoPlayMode(handler.getSelectedItemIndex());
    }

    @Override
    public void setAutoPlayMode(int mode) {
        // The mode must be 0 to 2; e.g. mode 1 selects radio_wifi, and a value outside that range
        // throws ArrayIndexOutOfBoundsException.
        radioGroupHelper.selectRadioButton(radioButtonIds[mode]);
    }
}
