/*
 * Hosts the alert settings screen. It picks a presenter by OS version, forwards activity results
 * to it, and has it reload settings on every resume.
 */
package com.kakao.channel.setting.alert;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Layout(AlertSettingLayout.class)
@Screens( {
	@Screen(id = IulogConsts.Screen.AL)
})
public class AlertSettingActivity extends ToolbarBaseActivity<AlertSettingLayout> {
	private AlertSettingContract.Presenter presenter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the presenter.
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below API 26, `AlertSettingPresenter` is used, and its constructor registers itself with
		// the layout as the presenter.
		if(Build.VERSION.SDK_INT < 26)
			presenter = new AlertSettingPresenter(layout);
		else
			presenter = new AlertSettingPresenterV24(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so the screen shows current values again after returning from the
		// mode screen.
		presenter.init();
	}
}
