/*
 * Expandable-list adapter with up to two groups: masters under key 0 and managers under key 1 of
 * listDataChild, with headers from listDataHeader. setMembers fills both, marks the viewer as
 * owner when one of the masters is the current user, and keeps only the master header when there
 * are no managers. getChildView binds each row through MemberListItemLayout, then picks the action
 * button and label from owner status, whether the row is the current user, and whether the member
 * is only invited. Actions call the channel API and, on success, post ReloadMemberEvent so the
 * screen refetches, or return home after leaving.
 */
package com.kakao.channel.members;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.kakao.base.layout.BaseLayout;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.common.preferences.UserSettingPreference;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MembersAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	/**
	 * Headers in group order. Its size is the group count, so a group without a header is not
	 * shown even if listDataChild holds its list.
	 */
	private List<String> listDataHeader = new ArrayList<String>();
	/**
	 * Maps group position to its member list; setMembers fills keys 0 (masters) and 1 (managers).
	 */
	private HashMap<Integer, List<Member>> listDataChild = new HashMap<Integer, List<Member>>();
	/**
	 * Decides which set of row actions getChildView offers; setMembers sets it true when any
	 * master isMe.
	 */
	boolean isOwner = false;

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this.listDataChild.get(groupPosition).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final Member child = (Member) getChild(groupPosition, childPosition);
		BaseLayout layout;
		MemberListItemLayout holder;

		if (convertView == null) {
			layout = new MemberListItemLayout(activity);
			convertView = layout.getView();
			convertView.setTag(layout);
		} else {
			layout = (BaseLayout) convertView.getTag();
		}

		holder = (MemberListItemLayout) layout;

		// The divider shows only on a group's last child. In a group of 3, childPosition 2 gives 3
		// == 2 + 1, so it is true; positions 0 and 1 give false.
		holder.bind(child, listDataChild.get(groupPosition).size() == childPosition + 1);

		// Owner view: invited members get a cancel-invitation button, and other members get a
		// kick-out button. The owner's own row gets no button but the me label.
		if (isOwner) {
			if (child.getStatus() == Member.Status.INVITED) {
				holder.getSubmitButton().setText(R.string.cancel_invitation);
				holder.getSubmitButton().setVisibility(View.VISIBLE);
				// Cancelling goes through a confirm dialog. The invitation is cancelled only after
				// confirming, and a successful response triggers a reload.
				holder.getSubmitButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new ActivityScreenEvent("초대 - 초대취소"));
						DialogHelper.showConfirm(activity, null, activity.getResources().getString(R.string.confirm_cancel_manager_invitation), new Runnable() {
							@Override
							public void run() {
								Api.CHANNEL_SERVICE.postCancelInvitation(child.getChannelId(), child.getId()).enqueue(new ApiListener<Void>() {
									@Override
									public void onApiSuccess(Void aVoid) {
										EventBus.getDefault().post(new ReloadMemberEvent());
									}
								});
							}
						}, null);
					}
				});

				// bind has just set or hidden the name. An empty name picks R.string.invited,
				// otherwise R.string.invited_with_pre_space is used.
				if (TextUtils.isEmpty(holder.getName().getText())) {
					holder.getExtraTitle().setText(R.string.invited);
				} else {
					holder.getExtraTitle().setText(R.string.invited_with_pre_space);
				}

				holder.getExtraTitle().setVisibility(View.VISIBLE);
				holder.getExtraTitle().setTextColor(activity.getResources().getColor(R.color.text_disabled));

				holder.email.setTextColor(activity.getResources().getColor(R.color.text_disabled));
			} else if (!child.isMe()) {
				holder.getSubmitButton().setText(R.string.kickout);
				holder.getSubmitButton().setVisibility(View.VISIBLE);

				// Kick-out has no confirm step: the tap logs the action and calls the dismiss API
				// at once, then reloads on success.
				holder.getSubmitButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new ActivityScreenEvent("내보내기"));
						ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_56);
						Api.CHANNEL_SERVICE.postDismissChannel(child.getChannelId(), child.getId()).enqueue(new ApiListener<Void>() {
							@Override
							public void onApiSuccess(Void aVoid) {
								EventBus.getDefault().post(new ReloadMemberEvent());
							}
						});
					}
				});
				holder.getExtraTitle().setText(R.string.empty_string);
				// INVISIBLE rather than GONE keeps the label's space in the row layout.
				holder.getExtraTitle().setVisibility(View.INVISIBLE);

				holder.email.setTextColor(activity.getResources().getColor(R.color.text_sub_type1));
			} else {
				holder.getSubmitButton().setVisibility(View.GONE);
				if (child.isMe()) {
					holder.getExtraTitle().setText(R.string.me_with_pre_space);
					holder.getExtraTitle().setTextColor(activity.getResources().getColor(R.color.black));
					holder.getExtraTitle().setVisibility(View.VISIBLE);
				} else {
					holder.getExtraTitle().setText(R.string.empty_string);
					holder.getExtraTitle().setVisibility(View.INVISIBLE);
				}

				holder.email.setTextColor(activity.getResources().getColor(R.color.text_sub_type1));
			}
		} else if (child.isMe()) {
			holder.getSubmitButton().setText(R.string.signout);
			holder.getSubmitButton().setVisibility(View.VISIBLE);
			holder.getSubmitButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new ActivityScreenEvent("탈퇴하기"));
					ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_51);
					Api.CHANNEL_SERVICE.postLeaveChannel(child.getChannelId()).enqueue(new ApiListener<Void>() {
						@Override
						public void onApiSuccess(Void aVoid) {
							// After leaving, the stored last visited channel id is reset to 0 and
							// the home screen is started.
							UserSettingPreference.getInstance().setLastVisitedChannelId(0L);
							activity.startActivity(HomeActivity.getIntent(activity));
						}
					});
				}
			});
			holder.getExtraTitle().setText(R.string.me_with_pre_space);
			holder.getExtraTitle().setVisibility(View.VISIBLE);
			holder.getExtraTitle().setTextColor(activity.getResources().getColor(R.color.black));
			holder.email.setTextColor(activity.getResources().getColor(R.color.text_sub_type1));
		} else if (child.getStatus() == Member.Status.INVITED) {
			holder.getSubmitButton().setText(R.string.cancel_invitation);
			holder.getSubmitButton().setVisibility(View.VISIBLE);
			holder.getSubmitButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This shows the same invited presentation as the owner branch, but logs
					// action A_132 instead of posting a screen event.
					ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_132);
					DialogHelper.showConfirm(activity, null, activity.getResources().getString(R.string.confirm_cancel_manager_invitation), new Runnable() {
						@Override
						public void run() {
							Api.CHANNEL_SERVICE.postCancelInvitation(child.getChannelId(), child.getId()).enqueue(new ApiListener<Void>() {
								@Override
								public void onApiSuccess(Void aVoid) {
									EventBus.getDefault().post(new ReloadMemberEvent());
								}
							});
						}
					}, null);
				}
			});

			if (TextUtils.isEmpty(holder.getName().getText())) {
				holder.getExtraTitle().setText(R.string.invited);
			} else {
				holder.getExtraTitle().setText(R.string.invited_with_pre_space);
			}
			holder.email.setTextColor(activity.getResources().getColor(R.color.text_disabled));
			holder.getExtraTitle().setTextColor(activity.getResources().getColor(R.color.text_disabled));
			holder.getExtraTitle().setVisibility(View.VISIBLE);
		} else {
			holder.getSubmitButton().setVisibility(View.GONE);
			holder.getExtraTitle().setText(R.string.empty_string);
			holder.getExtraTitle().setVisibility(View.INVISIBLE);
			holder.email.setTextColor(activity.getResources().getColor(R.color.text_sub_type1));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for a group with no stored list, for example before setMembers has run.
		return this.listDataChild.get(groupPosition) != null ? this.listDataChild.get(groupPosition).size() : 0;
	}

	@Override
	public String getGroup(int groupPosition) {
		return this.listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.members_group_item, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.title);
		textView.setTypeface(null, Typeface.BOLD);
		// Group 0 shows only its title. Other groups append a count that is always read from group
		// 1, so three managers give "title (3)".
		textView.setText((groupPosition == 0) ? headerTitle : (headerTitle + " (" + getChildrenCount(1) + ")"));

		ExpandableListView expandableListView = (ExpandableListView) parent;
		// Each header draw expands its group again, which keeps all groups open.
		expandableListView.expandGroup(groupPosition);
		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public MembersAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Empties both collections, so getGroupCount returns 0 afterwards; isOwner keeps its value.
	 */
	public void clear() {
		listDataChild.clear();
		listDataHeader.clear();

	}

	/**
	 * Stores the passed lists directly under keys 0 and 1. With no managers, only the master
	 * header remains, so getGroupCount is 1 and the empty manager list at key 1 is never shown.
	 */
	public void setMembers(List<Member> master, List<Member> manager) {
		String[] titles = new String[] { activity.getString(R.string.label_master), activity.getString(R.string.label_manager) };
		listDataChild.put(0, master);
		listDataChild.put(1, manager);
		for (Member member : master) {
			if (member.isMe()) {
				isOwner = true;
				break;
			}
		}
		if (manager.size() > 0) {
			listDataHeader = new ArrayList<String>(Arrays.asList(titles));
		} else {
			listDataHeader = new ArrayList<String>();
			listDataHeader.add(titles[0]);
		}
		notifyDataSetChanged();
	}
}
