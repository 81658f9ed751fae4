/*
 * Fills the layout's five view fields from the source view and sets them back to null on `unbind`,
 * which throws if called twice.
 */
package com.kakao.channel.setting.alert;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class AlertSettingLayout_ViewBinding extends BaseLayout_ViewBinding {
	private AlertSettingLayout target;

	public AlertSettingLayout_ViewBinding(AlertSettingLayout target, View source) {
		super(target, source);

		this.target = target;

		// Each lookup throws if the id is missing or, where a type is given, the view has the
		// wrong class.
		target.cbGlobalNotify = Utils.findRequiredViewAsType(source, R.id.cb_alert_global_notify, "field 'cbGlobalNotify'", CheckBox.class);
		target.rlNotificationMode = Utils.findRequiredView(source, R.id.rl_notification_mode, "field 'rlNotificationMode'");
		target.tvTitleNotificationMode = Utils.findRequiredViewAsType(source, R.id.tv_notification_mode_title, "field 'tvTitleNotificationMode'", TextView.class);
		target.tvNotificationMode = Utils.findRequiredViewAsType(source, R.id.tv_notification_mode, "field 'tvNotificationMode'", TextView.class);
		target.rlGlobalNotify = Utils.findRequiredView(source, R.id.rl_view_settings_list_item, "field 'rlGlobalNotify'");
	}

	@Override
	public void unbind() {
		// The field is cleared first, so a repeated `unbind` hits the check above.
		AlertSettingLayout target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.cbGlobalNotify = null;
		target.rlNotificationMode = null;
		target.tvTitleNotificationMode = null;
		target.tvNotificationMode = null;
		target.rlGlobalNotify = null;

		super.unbind();
	}
}
