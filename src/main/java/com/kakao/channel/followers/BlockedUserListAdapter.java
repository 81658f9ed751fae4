/*
 * Turns each PlusBlockedUser into a row of the blocked users list. getView creates a
 * BlockedUsersListItemLayout only when no recycled view is offered and stores it as the view's
 * tag. On every call it then reads the layout back from the tag and binds the current item, so a
 * recycled row shows the data of its new position.
 */
package com.kakao.channel.followers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.channel.common.list.MoreableListAdapter;
import com.kakao.channel.common.model.PlusBlockedUser;

public class BlockedUserListAdapter extends MoreableListAdapter<PlusBlockedUser> {

    public BlockedUserListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlusBlockedUser model = (PlusBlockedUser) getItem(position);

        View view;
        BlockedUsersListItemLayout layout;
        if (convertView == null) {
            layout = new BlockedUsersListItemLayout(activity, position);
            view = layout.getView();
            view.setTag(layout);
        } else {
            view = convertView;
        }

        // Both paths read the layout from the tag, so any convertView must have come from this
        // adapter with its layout tag set.
        layout = (BlockedUsersListItemLayout) view.getTag();
        layout.bind(model);

        return view;
    }
}
