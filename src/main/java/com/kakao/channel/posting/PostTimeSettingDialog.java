/*
 * Dialog for the scheduling screen. It forwards its close, OK, date and time taps to a
 * LayoutListener and fills its labels from the calendar and source last given to setCalendar. The
 * text views are bound in onCreate, which runs on the first show.
 */
package com.kakao.channel.posting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kakao.base.util.DateUtil;
import com.kakao.channel.R;

import java.util.Calendar;

public class PostTimeSettingDialog extends Dialog {
	public interface LayoutListener {
		void onCancel();
		void onOk();
		void onDateClick();
		void onTimeClick();

	}

	private final LayoutListener listener;

	@BindView(R.id.tv_title) public TextView tvTitle;
	@BindView(R.id.tv_date) public TextView tvDate;
	@BindView(R.id.tv_time) public TextView tvTime;

	private Calendar datetime = Calendar.getInstance();
	private int from = PostTimeSettingActivity.WRITE_ARTICLE;


	public PostTimeSettingDialog(Context context, LayoutListener listener) {
		super(context, R.style.Theme_Channel_Dialog_Normal);
		this.listener = listener;
	}

	@OnClick(R.id.btn_close) public void onClose( ) {
		listener.onCancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_time_setting_dialog);
		ButterKnife.bind(this);
	}

	@OnClick(R.id.tv_date) public void onDateClick( ) {
		listener.onDateClick();
	}

	@OnClick(R.id.btn_ok) public void onOk( ) {
		listener.onOk();
	}

	@OnClick(R.id.tv_time) public void onTimeClick( ) {
		listener.onTimeClick();
	}

	/**
	 * Keeps the caller's Calendar object itself, so later changes to it appear on the next show().
	 */
	public void setCalendar(Calendar cal, int from) {
		this.datetime = cal;
		this.from = from;
	}

	@Override
	public void show() {
		this.show(true);
	}

	public void show(boolean showTime) {
		// super.show() comes first because it triggers onCreate, where ButterKnife binds the text
		// views.
		super.show();

		// A source other than the two constants leaves the title unchanged.
		switch (from) {
		case PostTimeSettingActivity.WRITE_ARTICLE:
			tvTitle.setText("게시글 예약하기");
			break;

		case PostTimeSettingActivity.DELAYED_POST_LIST:
			tvTitle.setText("예약시간 변경하기");
			break;
		}

		tvDate.setText(DateUtil.convertTimeToStringForPicker(datetime.getTime(), true));

		if (showTime) {
			tvTime.setText(DateUtil.convertTimeToStringForPicker(datetime.getTime(), false));
		} else {
			// Placeholder label used when no time has been chosen.
			tvTime.setText("시간");
		}

	}

}
