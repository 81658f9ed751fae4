/*
 * Screen for choosing how notifications alert the user. It reads the current mode index from its
 * intent, has the layout preselect that mode, and acts as presenter to write the user's choice
 * into `UserSettingPreference`.
 */
package com.kakao.channel.setting.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Layout(AlertModeSettingLayout.class)
@Screens( @Screen(id = IulogConsts.Screen.AM))
public class AlertModeSettingActivity extends ToolbarBaseActivity<AlertModeSettingLayout>
	implements AlertModeSettingContract.Presenter{

	private AlertModeSettingContract.View view;

	private static final String NOTIFICATION_MODE = "alert.mode";

	/**
	 * `mode` is an index into `UserSettingPreference.NotificationMode`, the same index that
	 * `setNotificationMode` maps back.
	 */
	public static Intent getIntent(Context context, int mode) {
		return new Intent(context, AlertModeSettingActivity.class).putExtra(NOTIFICATION_MODE, mode);
	}

	@Override
	public void init() {
		// Falls back to 0, the first radio button, when no mode was passed.
		int mode = getIntent().getIntExtra(NOTIFICATION_MODE, 0);
		view.setSelectedMode(mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is attached before `init`, so any selection callback raised by
		// `setSelectedMode` already has a presenter to reach.
		view = layout;
		view.setPresenter(this);
		init();
	}

	@Override
	public void end() {

	}

	@Override
	public void setNotificationMode(int mode) {
		// `mode` comes from the layout as a radio index and is used as an index into
		// `NotificationMode.values()`.
		UserSettingPreference preference = UserSettingPreference.getInstance();
		//변경 item 이 있었을 경우만 저장한다
		if(mode != -1)
			preference.setNotificationMode(UserSettingPreference.NotificationMode.values()[mode]);
	}

}
