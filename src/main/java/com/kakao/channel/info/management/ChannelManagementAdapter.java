/*
 * Feeds an ExpandableListView with named groups of Member rows. groupList holds the group names in
 * the order the list shows them, and groupMap maps each name to its members. setData adds or
 * replaces a group and clearData empties both collections, while the getters turn positions into a
 * name and then into a member. Each group header shows the name and the member count. Child rows
 * reuse a ChannelManagementListItemLayout stored in the row view's tag.
 */
package com.kakao.channel.info.management;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.channel.common.model.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelManagementAdapter extends BaseExpandableListAdapter {

    protected Activity activity;
    /**
     * Group position is insertion order, and a name appears at most once because setData checks
     * contains before appending.
     */
    private List<String> groupList;
    /**
     * Keyed by the same names as groupList; a name's position comes from groupList, never from
     * this map.
     */
    protected Map<String, List<Member>> groupMap;

    public ChannelManagementAdapter(Activity activity) {
        this.activity = activity;
        groupList = new ArrayList<String>();
        groupMap = new HashMap<String, List<Member>>();
    }

    public void clearData() {
        groupList.clear();
        groupMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Member member = getChild(groupPosition, childPosition);

        // A recycled row already carries its layout in the tag, so only a new row inflates one;
        // bind then overwrites every field for the new member.
        ChannelManagementListItemLayout layout = null;
        if (convertView == null) {
            layout = new ChannelManagementListItemLayout(activity);
            convertView = layout.getView();
            convertView.setTag(layout);
        } else {
            layout = (ChannelManagementListItemLayout) convertView.getTag();
        }

        layout.bind(member);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Yields 0 when groupMap has no list for the name; after setData("A", three members) the
        // count for group "A" is 3.
        List<Member> members = groupMap.get(getGroup(groupPosition));
        return (members != null) ? members.size() : 0;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupItemName = groupList.get(groupPosition);

        SectionViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // attachToRoot is false because the list view attaches the returned header itself.
            convertView = inflater.inflate(R.layout.channel_management_list_item_separator, parent, false);
            viewHolder = new SectionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SectionViewHolder) convertView.getTag();
        }

        // The header text is the group name, a space and the member count, so a group holding 4
        // members ends in " 4".
        viewHolder.title.setText(groupItemName + " " + getChildrenCount(groupPosition));
        // Only the first header hides its divider, so no line appears above the topmost group; the
        // visibility is set on every call because headers are recycled.
        if (groupPosition == 0) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * An existing name keeps its position and only its member list is swapped, while a new name
     * goes to the end. This method does not notify the list, so callers must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(String groupName, List<Member> profiles) {
        if (groupList.contains(groupName)) {
            groupMap.remove(groupName);
        } else {
            groupList.add(groupName);
        }
        groupMap.put(groupName, profiles);
    }

    @Override
    public Member getChild(int groupPosition, int childPosition) {
        String groupName = getGroup(groupPosition);
        // Returns null for a null or empty group name instead of looking it up.
        if (TextUtils.isEmpty(groupName))
            return null;
        return groupMap.get(groupName).get(childPosition);
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions within the group.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Caches the title and divider of a group header so recycled headers skip findViewById.
     */
    static class SectionViewHolder {

        public SectionViewHolder(View rootView) {
            title = (TextView) rootView.findViewById(R.id.title);
            divider = rootView.findViewById(R.id.divider);
        }

        public TextView title;
        public View divider;
    }
}
