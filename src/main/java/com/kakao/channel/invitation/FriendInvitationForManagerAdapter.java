/*
 * Supplies the child row views of the grouped candidate list on the member invitation screen. Each
 * row wraps a FriendInvitationForManagerListItemLayout bound to the ChannelManagerProfileModel at
 * that group and child position, and grouping and lookup come from the
 * AbstractFriendsForManagerListAdapter chain.
 */
package com.kakao.channel.invitation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.kakao.channel.common.model.ChannelManagerProfileModel;

public class FriendInvitationForManagerAdapter extends AbstractFriendsForManagerListAdapter {

    public FriendInvitationForManagerAdapter(Context context, ExpandableListView expandableListView) {
        super(context, expandableListView);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChannelManagerProfileModel item = getChild(groupPosition, childPosition);
        // A row layout is built only when no recycled view is offered. The layout is stored in the
        // view's tag, so recycled views skip inflation.
        if (convertView == null) {
            FriendInvitationForManagerListItemLayout layout = new FriendInvitationForManagerListItemLayout((Activity) getContext());
            convertView = layout.getView();
            convertView.setTag(layout);
        }
        FriendInvitationForManagerListItemLayout holder = (FriendInvitationForManagerListItemLayout) convertView.getTag();
        // Binding runs on every call because a recycled view still shows its previous candidate.
        holder.bind(item);
        return convertView;
    }
}
