/*
 * Feeds an expandable settings list from two parallel lists: group headers from `groups` and child
 * rows from `childList`, both indexed by group position. Group rows are inflated from
 * `setting_group_header`, and their height is fixed by the group's type constant. Child rows are
 * built and filled by `SettingItemLayout`. Both kinds of row keep their helper object in the view
 * tag, so a recycled view is refilled rather than rebuilt.
 */
package com.kakao.channel.setting;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.kakao.channel.R;

import java.util.List;

public class SettingListAdapter extends BaseExpandableListAdapter {
	/**
	 * May be null; `getGroupCount` then reports zero groups, and nothing else is drawn.
	 */
	private List<GroupSection> groups = null;
	/**
	 * Holds one entry per group, in the same order as `groups`. An entry may be null, which means
	 * that group has no children; the outer list itself is not null-checked.
	 */
	private List<List<SettingItemModel>> childList = null;
	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * These values double as view types for group rows, so they must stay in the range
	 * 0..`getGroupTypeCount()`-1.
	 */
	public final static int GROUP_TYPE_HEADER = 0;
	public final static int GROUP_TYPE_SECTION = 1;
	public final static int GROUP_TYPE_SEPARATOR = 2;

	/**
	 * Holds the data for one group row: the text shown in its title, and one of the `GROUP_TYPE_`
	 * constants that picks its height.
	 */
	public static class GroupSection {
		public String title;
		public int groupType;
	}

	public enum SettingChildItemType {
		None,
		Text,
		CheckBox,
	}



	/**
	 * Keeps both lists by reference and gets the layout inflater from the activity once, for later
	 * use by `getGroupView`.
	 */
	public SettingListAdapter(Activity activity, List<GroupSection> groupSectionList, List<List<SettingItemModel>> childList) {
		this.activity = activity;
		this.childList = childList;
		this.groups = groupSectionList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	static GroupSection createGroupSection(String sectionTitle, int sectionType) {
		GroupSection section = new GroupSection();
		section.title = sectionTitle;
		section.groupType = sectionType;
		return section;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the group's list is null or empty; otherwise it indexes the list
		// directly with `childPosition`.
		List<SettingItemModel> childTemp = childList.get(groupPosition);
		if (childTemp != null && childTemp.size() > 0)
			return childTemp.get(childPosition);
		else
			return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids, so child 2 of any group has id 2.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		SettingItemLayout layout = null;

		// On first use, a `SettingItemLayout` is created and stored as the view's tag; later calls
		// with a recycled view take it back from the tag.
		if (view == null) {
			layout = new SettingItemLayout(activity);
			view = layout.getView();
			view.setTag(layout);

		} else {
			layout = (SettingItemLayout) view.getTag();
		}

		SettingItemModel childData = (SettingItemModel) getChild(groupPosition, childPosition);

		// `childData` can be null if the group's list is empty.
		layout.bind(childData, isLastChild);

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<SettingItemModel> childTemp = childList.get(groupPosition);
		if (childTemp == null)
			return 0;
		else
			return childTemp.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (this.groups == null) ? 0 : this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupType(int groupPosition) {
		return ((GroupSection) getGroup(groupPosition)).groupType;
	}

	@Override
	public int getGroupTypeCount() {
		// Matches the three `GROUP_TYPE_` constants, which `getGroupType` returns per group.
		return 3;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final GroupSection section = (GroupSection) getGroup(groupPosition);
		GroupViewHolder holder = null;
		// Height is set only when the row is inflated. This works because the list hands back a
		// recycled view only to a group with the same `getGroupType`.
		if (convertView == null) {
			LayoutInflater viewInflator = this.inflater;
			holder = new GroupViewHolder();
			convertView = viewInflator.inflate(R.layout.setting_group_header, null);
			// Height starts at 0, so a `groupType` outside the three constants leaves the row with
			// zero height.
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.title);
			switch(section.groupType) {
				case GROUP_TYPE_HEADER:
					param.height = activity.getResources().getDimensionPixelSize(R.dimen.setting_group_type_header_height);
					break;
				case GROUP_TYPE_SECTION:
					param.height = activity.getResources().getDimensionPixelSize(R.dimen.setting_group_type_section_height);
					break;
				case GROUP_TYPE_SEPARATOR:
					param.height = activity.getResources().getDimensionPixelSize(R.dimen.setting_group_type_separator_height);
					break;
			}
			convertView.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// Runs for both new and recycled rows, so the title always matches the current group.
		holder.textViewTitle.setText(section.title);
		return convertView;
	}

	private class GroupViewHolder {
		public TextView textViewTitle;
	}
}
