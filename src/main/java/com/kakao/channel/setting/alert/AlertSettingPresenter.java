/*
 * Presenter for the alert settings screen, backed by `UserSettingPreference`. `init` must run
 * first, because it fetches the preference that every other method reads. It pushes the enabled
 * state and the mode label to the view, saves toggles, and opens the mode screen with the cached
 * mode index.
 */
package com.kakao.channel.setting.alert;

import android.app.Activity;
import android.content.Intent;

import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.util.ActivityUtils;

public class AlertSettingPresenter implements AlertSettingContract.Presenter {
	private AlertSettingContract.View view;
	private UserSettingPreference userPreference;
	/**
	 * Ordinal of the current `NotificationMode`, refreshed by each `getNotificationStringId` call
	 * and passed to the mode screen.
	 */
	private int mode;

	public AlertSettingPresenter(AlertSettingContract.View view) {
		this.view = view;
		this.view.setPresenter(this);
	}

	@Override
	public void init() {
		userPreference = UserSettingPreference.getInstance();
		view.setGlobalNotificationEnabled(isEnabledPush());
		// Besides returning the label, this call also updates `mode` before the user can open the
		// picker.
		view.updateLayout(getNotificationStringId());
	}

	@Override
	public void end() {

	}

	@Override
	public void setNotificationEnabled(Activity activity, boolean enabled) {
		userPreference.setNotificationEnabled(enabled);
	}

	@Override
	public boolean isEnabledPush() {
		return this.userPreference.isNotificationEnabled();
	}

	@Override
	public boolean canEnabledPush() {
		// Enabling is never refused here.
		return true;
	}

	@Override
	public void onShowModeSelectDialog(Activity activity) {
		// Passes the `mode` cached by the last `getNotificationStringId` call, which `init` runs
		// on every resume.
		ActivityUtils.startActivity(activity, AlertModeSettingActivity.getIntent(activity, mode), "activity_transition_common");
	}

	@Override
	public int getNotificationStringId() {
		final UserSettingPreference.NotificationMode notificationMode = this.userPreference.getNotificationMode();
		this.mode = notificationMode.ordinal();
		return notificationMode.getStringId();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
