/*
 * Shows four radio choices for the notification mode. Clicking either a row or its radio button
 * selects the same radio through `RadioGroupHelper`. The helper then reports the selection, and
 * its index goes straight to the presenter as the mode.
 */
package com.kakao.channel.setting.alert;

import android.app.Activity;
import android.view.View;

import butterknife.OnClick;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.RadioGroupLogger;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.util.RadioGroupHelper;

@LayoutId(R.layout.alert_mode_setting_activity)
public class AlertModeSettingLayout extends ToolbarBaseLayout implements AlertModeSettingContract.View, RadioGroupHelper.OnRadioItemSelectedListener{
	RadioGroupHelper radioGroupHelper;
	AlertModeSettingContract.Presenter presenter;
	/**
	 * Order sets the mode index: 0 sound and vibration, 1 sound, 2 vibration, 3 silent. It has to
	 * match the order of `NotificationMode`, because the index is passed through unchanged.
	 */
	int[] radioButtonIds = {R.id.radio_both, R.id.radio_sound, R.id.radio_vib, R.id.radio_silent};

	public AlertModeSettingLayout(Activity activity) {
		super(activity);
		this.radioGroupHelper = new RadioGroupHelper(getView(), radioButtonIds);
		radioGroupHelper.setOnRadioItemSelectedListener(this);
	}

	@Override
	public void onActivityResume() {
		super.onActivityResume();
		// Labels line up by position with `radioButtonIds` for the action log.
		String[] labelsOfItem = {"soundvibration", "sound", "vibration", "silent"};
		RadioGroupLogger loggerForSequence = new RadioGroupLogger(radioButtonIds, labelsOfItem, IulogConsts.Action.A_204);
		radioGroupHelper.addLogger(loggerForSequence);
	}

	@OnClick({R.id.sound_vib, R.id.sound, R.id.vib, R.id.silent, R.id.radio_both, R.id.radio_sound, R.id.radio_vib, R.id.radio_silent})
	public void onItemClick(View v) {
		// Each row id and its radio id map to the same index.
		switch (v.getId()) {
			case R.id.sound_vib:
			case R.id.radio_both:
				radioGroupHelper.selectRadioButton(radioButtonIds[0]);
				break;
			case R.id.sound:
			case R.id.radio_sound:
				radioGroupHelper.selectRadioButton(radioButtonIds[1]);
				break;
			case R.id.vib:
			case R.id.radio_vib:
				radioGroupHelper.selectRadioButton(radioButtonIds[2]);
				break;
			case R.id.silent:
			case R.id.radio_silent:
				radioGroupHelper.selectRadioButton(radioButtonIds[3]);
				break;
		}
	}

	@Override
	public void onRadioItemSelected(RadioGroupHelper helper) {
		// The selected index becomes the mode value that is saved.
		presenter.setNotificationMode(helper.getSelectedItemIndex());
	}

	@Override
	public void setPresenter(AlertModeSettingContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void setSelectedMode(int mode) {
		// `mode` indexes `radioButtonIds` directly, so it must be in the range 0–3.
		radioGroupHelper.selectRadioButton(radioButtonIds[mode]);
	}
}
