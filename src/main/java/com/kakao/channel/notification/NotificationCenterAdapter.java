/*
 * Turns a NotificationsModel into one flat list for a ListView: invitations first, then a divider
 * entry, then notifications. Two view types are reported, so recycled views come back matching
 * their type. Dividers are plain transparent spacers of fixed height, and items are
 * NotificationCenterItemLayout instances kept in the view tag and rebound on every call.
 */
package com.kakao.channel.notification;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.kakao.channel.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterAdapter extends BaseAdapter {
    static final int VIEWTYPE_DIVIDER = 0;
    static final int VIEWTYPE_NOTIFICATION_ITEM = 1;
    private Activity activity;
    private List<NotificationItemListable> notifications;

    public NotificationCenterAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Before setData the count is 0, so the list never asks for items from the null list.
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        NotificationItemListable item = (NotificationItemListable) getItem(position);
        return item.isDivider() ? VIEWTYPE_DIVIDER : VIEWTYPE_NOTIFICATION_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A new divider is returned at once since it has nothing to bind; a recycled divider
            // also passes through unchanged below.
            if (getItemViewType(position) == VIEWTYPE_DIVIDER) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, activity.getResources()
                        .getDimensionPixelSize(R.dimen.notification_center_group_divider_height));
                view = new View(activity);
                view.setLayoutParams(params);
                view.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                return view;
            } else {
                NotificationCenterItemLayout layout = new NotificationCenterItemLayout(activity);
                view = layout.getView();
                view.setTag(layout);
            }
        }

        if (getItemViewType(position) != VIEWTYPE_DIVIDER) {
            NotificationCenterItemLayout layout = (NotificationCenterItemLayout) view.getTag();
            // Every non-divider entry is cast to NotificationModel.
            layout.bind((NotificationModel) getItem(position));
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setData(NotificationsModel notificationsModel) {
        this.notifications = new ArrayList<NotificationItemListable>();

        // The divider is added only when invitations exist and notifications is non-null, even if
        // it is empty. For example, 2 invitations and 3 notifications give 6 entries with the
        // divider at index 2, while 2 invitations and an empty notification list give 3 entries
        // ending in the divider.
        if (notificationsModel.invitations != null && notificationsModel.invitations.size() > 0) {
            this.notifications.addAll(notificationsModel.invitations);
            if (notificationsModel.notifications != null) {
                this.notifications.add(new NotificationItemListable() {
                    @Override
                    public boolean isDivider() {
                        return true;
                    }
                });

                this.notifications.addAll(notificationsModel.notifications);
            }
        } else if (notificationsModel.notifications != null && notificationsModel.notifications.size() > 0) {
            this.notifications.addAll(notificationsModel.notifications);
        }
        notifyDataSetChanged();
    }
}
