/*
 * Screen listing a channel's master and manager members. The channel id arrives as an intent
 * extra. onResume, pull-to-refresh, the network-error retry and ReloadMemberEvent all call fetch,
 * which requests the member list, splits it by role and hands both lists to the layout. The
 * toolbar menu holds an invitation action that opens the manager invitation screen, and a
 * HelpActionEvent from the layout opens the member help page.
 */
package com.kakao.channel.members;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.followers.FriendInvitationActionProvider;
import com.kakao.channel.help.HelpWebActivity;
import com.kakao.channel.invitation.FriendInvitationForManagerActivity;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

@Layout(MembersLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.MA, isRoot = true))
public class MembersActivity extends ToolbarBaseActivity<MembersLayout> {

	/**
	 * Set once in onCreate from the intent extra; it is -1 when the extra is missing.
	 */
	long channelId;

	/**
	 * Builds the intent this screen reads in onCreate; the extra key must match the one read
	 * there.
	 */
	public static Intent getIntent(long channelId, Context context) {
		return new Intent(context, MembersActivity.class).putExtra("extra.channel.id", channelId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelId = getIntent().getLongExtra("extra.channel.id", -1);
		// A pull shows the spinner and refetches; fetch's afterApiResult callback hides the
		// spinner again.
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				layout.showSwipeProgress();
				fetch();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.manager_invitation, menu);
		return true;
	}

	/**
	 * Receives the layout's help footer tap by event bus and opens the member help page with the
	 * common transition.
	 */
	public void onEventMainThread(final MembersLayout.HelpActionEvent event) {
		ActivityUtils.startActivity(this, HelpWebActivity.getIntent(this, HelpWebActivity.Help.Member), "activity_transition_common");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The provider is looked up and its listener set again each time the menu is prepared. A
		// tap logs the action, then opens the invitation screen for this channel id.
		final FriendInvitationActionProvider actionProvider = (FriendInvitationActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.invitation));
		actionProvider.setActionListener(new FriendInvitationActionProvider.ActionListener() {
			@Override
			public void onClick() {
				actionlog(IulogConsts.Action.A_130);
				ActivityUtils.startActivity(MembersActivity.this, FriendInvitationForManagerActivity.getIntent(channelId, MembersActivity.this), "activity_transition_common");
			}
		});
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here reloads the list each time the screen returns to the foreground, for
		// example after the invitation screen closes.
		fetch();
	}

	private void fetch() {
		Api.CHANNEL_SERVICE.getChannelMembers(channelId).enqueue(new ApiListener<List<Member>>() {
			@Override
			public void afterApiResult() {
				layout.hideSwipeProgress();
			}

			@Override
			public void onApiNotSuccess(ErrorModel errorModel, int responseCode) {
				try {
					if (errorModel.getMessage() == null || errorModel.getMessage().trim().length() == 0) {
						Context context = GlobalApplication.getGlobalApplicationContext();
						layout.showDialog(context.getString(R.string.error_message_for_unknown_error), null, false);
					} else {
						layout.showDialog(errorModel.getMessage(), null, false);
					}
				} catch (Exception e) {
					// ignored
				}
			}

			@Override
			public void onNetworkError() {
				// The retry Runnable calls fetch again with the same channel id.
				layout.onNetworkError(new Runnable() {
					@Override
					public void run() {
						fetch();
					}
				});
			}

			@Override
			public void onApiSuccess(List<Member> members) {
				List<Member> masters = new ArrayList<Member>();
				List<Member> managers = new ArrayList<Member>();
				// Members whose role is neither MASTER nor MANAGER are dropped, and order within
				// each list follows the response. For example, roles [MANAGER, MASTER, MANAGER]
				// give masters [m2] and managers [m1, m3].
				for (Member member : members) {
					switch (member.getRole()) {
						case MASTER:
							masters.add(member);
							break;
						case MANAGER:
							managers.add(member);
					}
				}

				layout.setData(masters, managers);
			}
		});
	}

	/**
	 * The adapter posts this after a kick-out or an invitation cancel succeeds, so the list is
	 * refetched to reflect the change.
	 */
	public void onEventMainThread(ReloadMemberEvent event) {
		fetch();
	}

}
