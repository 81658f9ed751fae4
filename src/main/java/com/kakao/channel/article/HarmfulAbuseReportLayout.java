/*
 * Base screen layout for the abuse report flow, adding a subtitle chosen from the report type,
 * waiting-dialog control through the inherited dialog, and the confirmation toast shown after a
 * successful report.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.channel.posting.CustomToastLayout;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

public abstract class HarmfulAbuseReportLayout extends ToolbarBaseLayout {

	private TextView tvSubTitle;

	public HarmfulAbuseReportLayout(Activity activity) {
		super(activity);
	}

	public void setSubTitle(AbuseReportModel.Type type) {
		// Only these three types change the text; any other type leaves it as is, and a null type
		// throws from the switch.
		switch (type) {
			case COMMENT:
				tvSubTitle.setText(R.string.title_for_abuse_report_comment);
				break;
			case ACTIVITY:
				tvSubTitle.setText(R.string.title_for_abuse_report_activity);
				break;
			case PROFILE:
				tvSubTitle.setText(R.string.title_for_abuse_report_profile);
				break;
		}
	}
	
	public void cancelWaitingDialog() {
		this.dialog.cancelWaitingDialog();
	}

	public void showWaitingDialog() {
		this.dialog.showWaitingDialog();
	}

	public void showFailToast() {
	}

	/**
	 * 저장 성공 시 토스트
	 */
	public void showSuccessToast() {
		// Builds a new custom toast each time with the report icon and confirmation message.
		CustomToastLayout toast = new CustomToastLayout(getActivity());
		toast.setImage(R.drawable.icon_popup_report_spam);
		toast.setMessage(R.string.notify_confirm_abuse_report);
		toast.show();
	}
}
