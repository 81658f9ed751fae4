/*
 * Lets the user delete a channel after re-entering their account password. A submit click checks
 * the input, then verifies the password with the auth service using the stored account email to
 * get an access token. It then asks the channel service to delete the profile with that token. On
 * success it shows a toast, resets the last visited channel, opens home, removes the channel's
 * temporary saved data and finishes. The channel id and name come from intent extras and are
 * reread in onNewIntent.
 */
package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.OnClick;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.log.Logger;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.common.account.OAuthModel;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.AuthApi;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.posting.TemporaryRepository;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.util.ActivityUtils;

@Screens(@Screen(id = IulogConsts.Screen.SD))
@Layout(ChannelRemoveLayout.class)
public class ChannelRemoveActivity extends ToolbarBaseActivity<ChannelRemoveLayout> {
	long channelId;
	String channelName;

	/**
	 * The extras use the keys setData reads; a missing id reads back as -1.
	 */
	public static Intent getIntent(Context context, long channelId, String channelName) {
		Intent intent = new Intent(context, ChannelRemoveActivity.class).putExtra("extra.channel.id", channelId).putExtra("extra.channel.name",
				channelName);
		return intent;
	}

	private void setData() {
		channelId = getIntent().getLongExtra("extra.channel.id", -1);
		channelName = getIntent().getStringExtra("extra.channel.name");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setData();
	}

	@OnClick(R.id.btn_reset_password)
	public void onResetPassword() {
		actionlog(IulogConsts.Action.A_414);
		// Opens the password reset screen for the same channel id.
		ActivityUtils.startActivity(this, KakaoPasswordResetActivity.getIntent(this, channelId), "activity_transition_common");
	}

	@OnClick(R.id.btn_submit)
	public void onSubmit() {
		actionlog(IulogConsts.Action.A_411);
		// Stops with a dialog before any request when the layout reports the input as invalid.
		if (layout.isInputNotValid()) {
			layout.showDialog(getResources().getString(R.string.error_message_for_empty_password), null, true);
			return;
		}
		// Progress is shown for the account check and cancelled in afterApiResult whatever the
		// outcome; requestDeleteProfile shows it again for the second request.
		layout.progress();

		AuthApi.AUTH_CHECK_SERVICE.checkAccount("password",
				"YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountPreference.getInstance().getAccountModel().getEmail(),
				layout.getEtPassword().getText()).enqueue(new ApiListener<OAuthModel>() {

			@Override
			public void onApiSuccess(OAuthModel result) {
				requestDeleteProfile(result.getAccessToken());
			}

			@Override
			public void onApiNotSuccess(ErrorModel errorResult, int httpResultCode) {
				try {
					// A 400 response gets its own message and every other status gets the generic
					// one; if building either dialog throws, the generic message is shown instead.
					if (400 == httpResultCode) {
						layout.showDialog(getResources().getString(R.string.error_message_for_not_matched_account2), null, false);
					} else {
						layout.showDialog(getResources().getString(R.string.error_message_for_not_matched_account), null, false);
					}
				} catch (Exception e) {
					layout.showDialog(getResources().getString(R.string.error_message_for_not_matched_account), null, false);
				}
			}

			@Override
			public void afterApiResult() {
				layout.cancelProgress();
			}
		});
	}

	private void requestDeleteProfile(String accessToken) {
		// An empty or null token stops here with a failure dialog, so the delete request is sent
		// only with a token.
		if (TextUtils.isEmpty(accessToken)) {
			layout.showDialog(getResources().getString(R.string.error_message_for_fail_to_withraw_membership), null, true);
			return;
		}
		layout.progress();

		Api.CHANNEL_SERVICE.deleteProfile(channelId, accessToken).enqueue(new ApiListener<Void>() {
			@Override
			public void afterApiResult() {
				layout.cancelProgress();
			}

			@Override
			public void onApiNotSuccess(ErrorModel errorResult, int httpResultCode) {
				try {
					// An error code that handleErrorForCLIX recognises takes priority; otherwise
					// the same 400 split as the account check applies, this time with the dialog
					// flag set to true.
					if (handleErrorForCLIX(errorResult)) {
						return;
					}


					if (400 == httpResultCode) {
						layout.showDialog(getResources().getString(R.string.error_message_for_not_matched_account2), null, true);
					} else {
						layout.showDialog(getResources().getString(R.string.error_message_for_not_matched_account), null, true);
					}
				} catch (Exception e) {
					Logger.e(e);
					layout.showDialog(getResources().getString(R.string.message_temporal_problem_try_again), null, false);
				}
			}

			// shows the server's own message for this error code
			private boolean handleErrorForCLIX(ErrorModel errorResult) {
				// Only this single code is matched; any other returns false, and the caller falls
				// back to its status-based messages.
				if (errorResult.getErrorCode() == -37147) {
					layout.showDialog(errorResult.getMessage(), null, true);
					return true;
				}

				return false;
			}

			@Override
			public void onApiSuccess(Void result) {
				// The toast text is the channel name followed by a fixed message.
				Toast.makeText(self, channelName + " 채널이 삭제되었습니다.", Toast.LENGTH_LONG).show();
				// Sets the stored last visited channel to 0, so it no longer points at the deleted
				// channel.
				UserSettingPreference.getInstance().setLastVisitedChannelId(0L);
				startActivity(HomeActivity.getIntent(ChannelRemoveActivity.this));
				// Temporary saved data for the channel is removed after home is started and before
				// this screen finishes.
				TemporaryRepository.create().removeSaveTemporary(channelId);
				finish();
			}
		});
	}
}
