/*
 * Feeds an expandable list with up to two groups, invitations and members, taken from an
 * AnteroomModel. setData stores both lists and records which ones are non-empty as bit flags in
 * state. getGroupCount counts the set bits, and getGroup maps a group position to a group
 * constant, so the child, count and header lookups all go through getGroup. Child rows use one of
 * two recycled item layouts, chosen by member status. Headers show a localized title with the
 * group's child count filled in. While state is NONE the group count is zero, so no list is read
 * before setData runs.
 */
package com.kakao.channel.anteroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.kakao.channel.R;
import com.kakao.channel.common.model.Member;
import com.squareup.phrase.Phrase;

import java.util.List;

class NonmemberAdapter extends BaseExpandableListAdapter {
    /**
     * The constants serve as bit flags in state, and NONE and INVITATIONS double as the two child
     * view types (0 and 1) that getChildTypeCount allows.
     */
    private static final int NONE = 0x00;
    private static final int INVITATIONS = 0x01;
    private static final int MEMBERS = 0x02;

    private ChannelIntroLayout channelIntroLayout;

    private List<Member> invitations;
    private List<Member> members;

    /**
     * Bit mask of non-empty groups; for example, invitations and members both present gives 0x01 |
     * 0x02 = 0x03, which is two groups.
     */
    private int state = NONE;

    public NonmemberAdapter(ChannelIntroLayout channelIntroLayout) {
        this.channelIntroLayout = channelIntroLayout;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group constant from getGroup selects the backing list, and the child position
        // indexes into it.
        return ((int) getGroup(groupPosition) == INVITATIONS ? invitations : members).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((Member) getChild(groupPosition, childPosition)).getId();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The view type follows the same status test as getChildView, so a recycled convertView
        // always carries the tag class that the cast in that branch expects.
        return ((Member) getChild(groupPosition, childPosition)).getStatus() == Member.Status.INVITED ? INVITATIONS : NONE;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Member member = (Member) getChild(groupPosition, childPosition);

        if (member.getStatus() == Member.Status.INVITED) {
            InvitationMessageItemLayout invitationMessageItemLayout;
            if (convertView == null) {
                invitationMessageItemLayout = new InvitationMessageItemLayout(channelIntroLayout.getActivity());
                convertView = invitationMessageItemLayout.getView();
                convertView.setTag(invitationMessageItemLayout);
            } else {
                invitationMessageItemLayout = (InvitationMessageItemLayout) convertView.getTag();
            }
            invitationMessageItemLayout.bind(member);
        } else {
            MyChannelListItemLayout myChannelListItemLayout;
            if (convertView == null) {
                myChannelListItemLayout = new MyChannelListItemLayout(channelIntroLayout.getActivity());
                convertView = myChannelListItemLayout.getView();
                convertView.setTag(myChannelListItemLayout);
            } else {
                myChannelListItemLayout = (MyChannelListItemLayout) convertView.getTag();
            }
            myChannelListItemLayout.bind(member);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((int) getGroup(groupPosition) == INVITATIONS ? invitations : members).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // With two groups, position 0 is invitations and position 1 is members. With one group,
        // the single set flag decides; for example, state 0x02 makes group 0 MEMBERS.
        if (getGroupCount() == 2) {
            return groupPosition == 0 ? INVITATIONS : MEMBERS;
        } else {
            return ((state & INVITATIONS) == INVITATIONS) ? INVITATIONS : MEMBERS;
        }
    }

    @Override
    public int getGroupCount() {
        int groupCount = 0;

        if ((state & INVITATIONS) == INVITATIONS) {
            ++groupCount;
        }

        if ((state & MEMBERS) == MEMBERS) {
            ++groupCount;
        }
        return groupCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group position is used as the id, and child ids come from Member.getId, which
        // matches hasStableIds returning true.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChannelIntroLayout.GroupIndicatorLayout groupIndicatorLayout;

        if (convertView == null) {
            groupIndicatorLayout = new ChannelIntroLayout.GroupIndicatorLayout(channelIntroLayout.getActivity());
            // The tag is set on the new view because the view is later returned via getView(), not
            // through convertView.
            groupIndicatorLayout.getView().setTag(groupIndicatorLayout);
        } else {
            groupIndicatorLayout = (ChannelIntroLayout.GroupIndicatorLayout) convertView.getTag();
        }

        int resourceId = 0;

        if (getGroupCount() == 2) {
            resourceId = groupPosition == 0 ? R.string.label_group_indicator_invitation : R.string.label_group_indicator_members;
        } else if (getGroupCount() == 1) {
            // Mirrors getGroup's single-group rule so the title matches the children shown under
            // it.
            resourceId = (state & INVITATIONS) != INVITATIONS ? R.string.label_group_indicator_members : R.string.label_group_indicator_invitation;
        }

        // Phrase substitutes the group's child count into the "num" placeholder of the chosen
        // string resource.
        groupIndicatorLayout.setTitle(Phrase
                .from(channelIntroLayout.getActivity(), resourceId)
                .put("num", String.valueOf(getChildrenCount(groupPosition)))
                .format());

        return groupIndicatorLayout.getView();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setData(AnteroomModel anteroomModel) {
        // Resets state before OR-ing so flags from a previous call cannot survive; for example,
        // members that became empty no longer report a group.
        state = NONE;
        invitations = anteroomModel.getInvitations();
        members = anteroomModel.getMembers();

        // Both lists must be non-null here because isEmpty is called on them directly.
        if (invitations.isEmpty() && members.isEmpty()) {
            state = NONE;
        } else {
            state |= !invitations.isEmpty() ? INVITATIONS : NONE;
            state |= !members.isEmpty() ? MEMBERS : NONE;
        }

        // Makes the list re-query the group count, children and views after the swap.
        notifyDataSetChanged();
    }
}
