/*
 * Lets the user choose a future date and time for a scheduled post and returns it as an RFC 3339
 * string. parseIntent seeds tempCalendar from an existing schedule or from one hour ahead, and
 * onStart shows PostTimeSettingDialog from it. Tapping the date or time opens a picker fragment,
 * and the picked values land in the year-to-minute fields. adjustTempCalendar folds those fields
 * back into tempCalendar before a picker opens and when the activity stops, so a re-shown dialog
 * keeps them. onOk validates the choice and finishes with it.
 */
package com.kakao.channel.posting;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.kakao.base.util.DateUtil;
import com.kakao.channel.R;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.util.Rfc3339DateUtil;
import com.kakao.channel.common.widget.DatePickerDialogFragment;
import com.kakao.channel.common.widget.TimePickerDialogFragment;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

/**
 * Activity to pick a date and a time for pre determining Article Posting
 */
public class PostTimeSettingActivity extends BaseFragmentActivity
                                  implements PostTimeSettingDialog.LayoutListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
	public static final String EXTRA_POST_AT = "extra.post.at";
	public static final String EXTRA_DATE_TIME = "datetime";
	public static final String EXTRA_FROM = "from";
	public static final int DELAY_TIME_MIN = 30;

	public static final int WRITE_ARTICLE = 0;
	public static final int DELAYED_POST_LIST = 1;

	private int from = WRITE_ARTICLE;

	/**
	 * Picked values; each counts only once its dateSetted or timeSetted flag is true.
	 */
	int year, monthOfYear, dayOfMonth;
	int hourOfDay, minute;

	boolean dateSetted = false;
	boolean timeSetted = false;

	/**
	 * Working calendar shared with the dialog and the pickers; setCalendar stores this same
	 * object.
	 */
	Calendar tempCalendar = Calendar.getInstance();
	boolean showDialog = false;

	private PostTimeSettingDialog dialog;

	/**
	 * Copies picked values into tempCalendar. Seconds are cleared only along with the time, so a
	 * date-only pick keeps the current clock time.
	 */
	private void adjustTempCalendar() {
		if (dateSetted) {
			tempCalendar.set(tempCalendar.YEAR, year);
			tempCalendar.set(tempCalendar.MONTH, monthOfYear);
			tempCalendar.set(tempCalendar.DAY_OF_MONTH, dayOfMonth);
		}
		if (timeSetted) {
			tempCalendar.set(tempCalendar.HOUR_OF_DAY, hourOfDay);
			tempCalendar.set(tempCalendar.MINUTE, minute);
			tempCalendar.set(tempCalendar.SECOND, 0);
		}
	}
	/**
	 * Every exit without saving ends here: the close button, the back key and a dialog cancel.
	 */
	private void cancel() {
		dialog.dismiss();
		EventBus.getDefault().post(new ActivityScreenEvent("게시글 예약 - 취소"));

		setResult(RESULT_CANCELED);
		finish();
	}

	public static Intent getIntent(Context c) {  return getIntent(c, WRITE_ARTICLE); }
	public static Intent getIntent(Context c, int from) {  return new Intent(c, PostTimeSettingActivity.class).putExtra(EXTRA_FROM, from);  }
	public static Intent getIntent(Context context, String postAt) { return getIntent(context, postAt, WRITE_ARTICLE); }
	/**
	 * Builds on the one-argument form, then replaces its WRITE_ARTICLE source with the given one.
	 */
	public static Intent getIntent(Context context, String postAt, int from) { return getIntent(context).putExtra(EXTRA_POST_AT, postAt).putExtra(EXTRA_FROM, from); }

	private void parseIntent(Intent intent) {
		if (intent.hasExtra(EXTRA_FROM)) {
			from = intent.getIntExtra(EXTRA_FROM, WRITE_ARTICLE);
		}

		if (intent.hasExtra(EXTRA_POST_AT)) {
			String postAt = intent.getStringExtra(EXTRA_POST_AT);
			// A blank postAt returns before showDialog is set, so nothing is shown unless an
			// earlier intent set it. A string that fails to parse has the same effect.
			if (postAt == null || "".equals(postAt.trim())) {
				return;
			}

			try {
				Date date = Rfc3339DateUtil.parse(postAt);
				tempCalendar.setTime(date);

				dateSetted = true;
				timeSetted = true;
				showDialog = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// New schedule one hour ahead, with only the date counted as chosen. At 14:20 the time
			// label stays blank, and 15:20 is not accepted until a time is picked.
			tempCalendar.add(tempCalendar.HOUR_OF_DAY, 1);
			dateSetted = true;
			timeSetted = false;
			showDialog = true;
		}
	}

	/**
	 * Reloads the picked fields from tempCalendar, replacing picks not yet folded in, then shows
	 * the dialog with a time label only when a time is set.
	 */
	private void setCalendarValues() {
		year = tempCalendar.get(Calendar.YEAR);
		monthOfYear = tempCalendar.get(Calendar.MONTH);
		dayOfMonth = tempCalendar.get(Calendar.DAY_OF_MONTH);
		hourOfDay = tempCalendar.get(Calendar.HOUR_OF_DAY);
		minute = tempCalendar.get(Calendar.MINUTE);

		dialog.setCalendar(tempCalendar, from);
		if (timeSetted) {
			dialog.show();
		} else {
			dialog.show(false);
		}

	}

	@Override
	public void onCancel() {
		cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialog = new PostTimeSettingDialog(this, this);
		dialog.setOwnerActivity(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					cancel();
					return true;
				}
				return false;
			}
		});

		setTitle("");
		parseIntent(getIntent());
	}

	@Override
	public void onDateClick() {
		EventBus.getDefault().post(new ActivityScreenEvent("게시글 예약 - 날짜 설정"));

		// Folds earlier picks in first so the picker opens at the current choice.
		adjustTempCalendar();
		DatePickerDialogFragment newFragment = new DatePickerDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("datetime", tempCalendar);
		newFragment.setArguments(bundle);
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// This calendar only formats the label; the chosen date lives in the fields.
		c.set(year, monthOfYear, dayOfMonth, 0, 0);

		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;

		dialog.tvDate.setText(DateUtil.convertTimeToStringForPicker(c.getTime(), true));
		dateSetted = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls see the new intent.
		setIntent(intent);
		parseIntent(intent);
	}

	@Override
	public void onOk() {
		if (!dateSetted || !timeSetted) {
			Toast.makeText(this, R.string.reservation_time_not_set, Toast.LENGTH_LONG).show();
			return;
		}
		// This is the static builder, so the result intent is new and carries EXTRA_FROM as
		// WRITE_ARTICLE besides the chosen time.
		Intent intent = getIntent(this);
		String postAt = null;

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0/*seconds*/);
		Date selectedDate = calendar.getTime();

		// 30 minutes is 1,800,000 ms. At 10:00, a choice of 10:20 is refused and 11:00 passes.
		Date limitTime = new Date(System.currentTimeMillis() + (DELAY_TIME_MIN * (60 * 1000)));
		// 30분 이후 부터 예약가능
		if (limitTime.after(selectedDate)) {
			Toast.makeText(this, R.string.reservation_time_limit, Toast.LENGTH_LONG).show();
			return;
		}
		// 한달 이내에만 예약(30일)
		Date maxAvailabletime = new Date(System.currentTimeMillis() + (30L * (24 * 60 * 60 * 1000L)));
		if (maxAvailabletime.before(selectedDate)) {
			Toast.makeText(this, R.string.reservation_date_limit, Toast.LENGTH_LONG).show();
			return;
		}
		postAt = DateUtil.getRFC3339TimeFromMillis(calendar.getTimeInMillis());

		intent.putExtra(EXTRA_DATE_TIME, postAt);

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (showDialog) setCalendarValues();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves picked values so onStart can re-show the dialog without losing them.
		adjustTempCalendar();
		dialog.dismiss();
	}

	@Override
	public void onTimeClick() {
		EventBus.getDefault().post(new ActivityScreenEvent("게시글 예약 - 시간 설정"));
		adjustTempCalendar();
		TimePickerDialogFragment newFragment = new TimePickerDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("datetime", tempCalendar);
		newFragment.setArguments(bundle);
		newFragment.show(getSupportFragmentManager(), "timePicker");
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Calendar c = Calendar.getInstance();
		// Today's date is used only to format the time label.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);

		this.hourOfDay = hourOfDay;
		this.minute = minute;

		dialog.tvTime.setText(DateUtil.convertTimeToStringForPicker(c.getTime(), false));
		timeSetted = true;
	}

}
