/*
 * Shows the notification center. fetch loads invitations and notifications from the channel
 * service, keeps copies, and passes the result to NotificationCenterLayout, or shows an empty
 * status when both lists are empty. Swipe refresh calls fetch again, and isLoading drops calls
 * made while a request is pending. A tapped item arrives as a NavigationEvent, which clears the
 * new mark on notifications with that scheme and redirects to the scheme with a source parameter
 * added.
 */
package com.kakao.channel.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.push.PushManager;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

import java.util.ArrayList;

@Screens(@Screen(id = IulogConsts.Screen.RA, isRoot = true))
@Layout(NotificationCenterLayout.class)
public class NotificationCenterActivity extends ToolbarBaseActivity<NotificationCenterLayout> {
    private volatile boolean isLoading = false;

    public static Intent getIntent(Context context) {
        return new Intent(context, NotificationCenterActivity.class);
    }

    private ArrayList<NotificationModel> notificationList = new ArrayList<NotificationModel>();
    private ArrayList<NotificationModel> invitationList = new ArrayList<NotificationModel>();

    /**
     * Only notificationList is scanned, not invitationList. For example, two entries sharing the
     * scheme are both reset and the result is true, while a null scheme matches nothing.
     */
    public boolean clearDuplicateNotification(String scheme) {
        boolean isResetNewBadged = false;
        for (NotificationModel model : notificationList) {
            if (model.getScheme() != null && model.getScheme().equals(scheme)) {
                model.resetNew();
                isResetNewBadged = true;
            }
        }
        return isResetNewBadged;
    }

    public void fetch() {
        // 동시호출 억제.
        if (isLoading) {
            return;
        }
        // The flag is cleared in afterApiResult, or in the catch when enqueue throws, so a failed
        // start does not block later fetches.
        isLoading = true;
        try {
            layout.progress();
            Api.CHANNEL_SERVICE.getNotifications().enqueue(new ApiListener<NotificationsModel>() {
                @Override
                public void afterApiResult() {
                    isLoading = false;
                    layout.cancelProgress();
                    layout.hideSwipeProgress();
                }

                @Override
                public void onApiSuccess(NotificationsModel data) {
                    // Each success replaces both lists with fresh copies instead of appending, so
                    // repeated refreshes do not duplicate entries.
                    invitationList = new ArrayList<NotificationModel>();
                    invitationList.addAll(data.invitations);

                    notificationList = new ArrayList<NotificationModel>();
                    notificationList.addAll(data.notifications);

                    if (invitationList.isEmpty() && notificationList.isEmpty()) {
                        layout.setStatus(BaseLayout.Status.Empty);
                    } else {
                        layout.setData(data);
                    }
                }
            });
        } catch (Exception e) {
            isLoading = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Errors while attaching the refresh listener are ignored so the first fetch below still
        // runs.
        try {
            layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetch();
                }
            });
        } catch (Exception ignored) {
        }
        fetch();

        // 알림센터에 진입한 경우엔, 카운팅 배지를 없앤다.
        PushManager.getInstance().setUnreadCount(0);
    }

    public void onEventMainThread(NotificationCenterItemLayout.NavigationEvent event) {
        if (TextUtils.isEmpty(event.scheme)) {
            return;
        }

        actionlog("알림리스트");
        boolean isResetNewBadged = clearDuplicateNotification(event.scheme);
        // The list is redrawn only when a new mark was actually reset.
        layout.refreshIfNeed(isResetNewBadged);

        // Adds a query parameter named by StringKeySet.from with value StringKeySet.noti, then
        // hands the uri to whatever handles the REDIRECT action.
        Uri uri = Uri.parse(event.scheme).buildUpon().appendQueryParameter(StringKeySet.from, StringKeySet.noti).build();
        startActivity(new Intent("com.kakao.channel.action.REDIRECT", uri));
    }
}
