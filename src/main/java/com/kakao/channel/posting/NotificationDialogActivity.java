/*
 * Shows a non-cancelable alert about posting. When the launching intent carries a retry intent, OK
 * sends that intent and Cancel sends the companion cancel intent to ActivityPostingService as
 * background work, and the choice is logged. Otherwise the intent's EXTRA_TEXT is shown with a
 * single OK button. Every button closes the activity.
 */
package com.kakao.channel.posting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.log.TrackableScreenImpl;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

public class NotificationDialogActivity extends BaseFragmentActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The retry extra selects the two-button form.
		if (intent.hasExtra("extra.key.retry.intent")) {
			final Intent retryIntent = intent.getParcelableExtra("extra.key.retry.intent");
			final Intent cancelIntent = intent.getParcelableExtra("extra.key.vTime.intent");

			String message = getString(R.string.desc_for_retry_posting);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (!TextUtils.isEmpty(message)) {
				builder.setMessage(message);
			}
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					try {
						// Both buttons use job id 100, as JobIntentService expects one id per
						// service class.
						JobIntentService.enqueueWork(getApplicationContext(), ActivityPostingService.class, 100, retryIntent);
						ScreenLogger.getInstance().actionlog(new TrackableScreenImpl(IulogConsts.Screen.WR), IulogConsts.Action.A_400);
					}catch (Exception e) {
						Logger.e(e);
					}finally {
						// finish() sits in finally so the activity closes even when enqueueing or
						// logging throws.
						finish();
					}
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					try {
						JobIntentService.enqueueWork(getApplicationContext(), ActivityPostingService.class, 100, cancelIntent);
						ScreenLogger.getInstance().actionlog(new TrackableScreenImpl(IulogConsts.Screen.WR), IulogConsts.Action.A_401);
					} catch (Exception e) {
						Logger.e(e);
					} finally {
						finish();
					}
				}
			});
			// Not cancelable, so the back key and outside touches cannot dismiss it; a button must
			// be tapped.
			builder.setCancelable(false);
			// A failure to show the dialog is only logged.
			try {
				builder.show();
			} catch (Exception e) {
				Logger.w(e);
			}
		} else {
			String msg = intent.getStringExtra(Intent.EXTRA_TEXT);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(msg);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			try {
				builder.show();
			} catch (Exception e) {
				Logger.w(e);
			}
		}
	}

}
