/*
 * Alert settings screen with a global on/off row and a notification mode row. Taps on either row
 * go to `onClick`, which toggles and saves the enabled state or asks the presenter to open the
 * mode picker. The presenter pushes state back through `setGlobalNotificationEnabled` and
 * `updateLayout`.
 */
package com.kakao.channel.setting.alert;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(R.layout.alert_setting_activity)
public class AlertSettingLayout extends ToolbarBaseLayout implements View.OnClickListener, AlertSettingContract.View {
	@BindView(R.id.cb_alert_global_notify)
	CheckBox cbGlobalNotify;
	@BindView(R.id.rl_notification_mode)
	@ActionCode(IulogConsts.Action.A_230)
	View rlNotificationMode;
	@BindView(R.id.tv_notification_mode_title)
	TextView tvTitleNotificationMode;
	@BindView(R.id.tv_notification_mode)
	TextView tvNotificationMode;
	@BindView(R.id.rl_view_settings_list_item)
	View rlGlobalNotify;

	AlertSettingContract.Presenter presenter;

	public AlertSettingLayout(Activity activity) {
		super(activity);
		initViews();
	}

	private void initViews() {
		rlGlobalNotify.setOnClickListener(this);
		// The checkbox ignores direct taps, so every change goes through the row handler and its
		// `canEnabledPush` check.
		cbGlobalNotify.setClickable(false);
		rlNotificationMode.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_view_settings_list_item:
				// Turning off is always allowed; turning on needs `canEnabledPush`. When that is
				// refused, the box stays unchecked, yet the unchanged state is still saved and
				// logged.
				if (cbGlobalNotify.isChecked() || presenter.canEnabledPush()) {
					cbGlobalNotify.toggle();
					updateLayout(presenter.getNotificationStringId());
				}
				presenter.setNotificationEnabled(getActivity(), cbGlobalNotify.isChecked());
				// The logged action reflects the state after the click.
				actionlog(cbGlobalNotify.isChecked() ? IulogConsts.Action.A_227 : IulogConsts.Action.A_228);
				break;
			case R.id.rl_notification_mode:
				actionlog(IulogConsts.Action.A_230);
				presenter.onShowModeSelectDialog(getActivity());
				break;
		}
	}

	@Override
	public void setPresenter(AlertSettingContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void setGlobalNotificationEnabled(boolean enabled) {
		cbGlobalNotify.setChecked(enabled);
	}

	@Override
	public void updateLayout(int stringId) {
		// The mode row is shown only while notifications are enabled.
		if (cbGlobalNotify.isChecked()) {
			rlNotificationMode.setVisibility(View.VISIBLE);
		} else {
			rlNotificationMode.setVisibility(View.GONE);
		}
		tvNotificationMode.setText(stringId);
	}
}
