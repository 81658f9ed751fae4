/*
 * Supplies the child row views of the grouped friend list on the follower invitation screen. Each
 * row wraps a FriendInvitationForFollowerListItemLayout bound to the StoryFriendProfileModel at
 * that group and child position, and grouping and lookup come from the AbstractFriendListAdapter
 * chain.
 */
package com.kakao.channel.invitation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.kakao.channel.common.model.StoryFriendProfileModel;

public class FriendInvitationForFollowerAdapter extends AbstractFriendListAdapter {

    public FriendInvitationForFollowerAdapter(Context context, ExpandableListView expandableListView) {
        super(context, expandableListView);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        StoryFriendProfileModel item = getChild(groupPosition, childPosition);
        // A row layout is created only when the list hands over no recycled view. The layout
        // object is kept in the view's tag, so a recycled view is rebound without inflating it
        // again.
        if (convertView == null) {
            FriendInvitationForFollowerListItemLayout layout = new FriendInvitationForFollowerListItemLayout((Activity) getContext());
            convertView = layout.getView();
            convertView.setTag(layout);
        }
        FriendInvitationForFollowerListItemLayout holder = (FriendInvitationForFollowerListItemLayout) convertView.getTag();
        // Binding runs on every call because a recycled view still shows the friend it displayed
        // last.
        holder.bind(item);
        return convertView;
    }
}
