/*
 * Defines the alert settings screen's view, which shows the enabled state and the mode label, and
 * its presenter, which reads, saves and launches the mode picker.
 */
package com.kakao.channel.setting.alert;

import android.app.Activity;
import android.content.Intent;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface AlertSettingContract {
	interface View extends MVPBaseView<Presenter> {
		void setGlobalNotificationEnabled(boolean enabled);
		/**
		 * `stringId` is a string resource id for the current mode label.
		 */
		void updateLayout(int stringId);
	}

	interface Presenter extends MVPBasePresenter {
		void setNotificationEnabled(Activity activity, boolean enabled);
		boolean isEnabledPush();
		/**
		 * Asked before the checkbox is turned on; a false result stops the toggle.
		 */
		boolean canEnabledPush();
		void onShowModeSelectDialog(Activity activity);
		int getNotificationStringId();
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}
}
