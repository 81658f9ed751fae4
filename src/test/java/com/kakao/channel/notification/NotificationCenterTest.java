/*
 * Signs in, then drives the home toolbar, the notification list and incoming pushes through Device
 * steps, checking the unread badge after each. Pushes are checked through Robolectric's shadow of
 * the system NotificationManager, which keeps what the app posted.
 */
package com.kakao.channel.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.home.ChannelHomeFragment;
import com.kakao.channel.home.WebPagesTest;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The notification center and push notifications, with the toolbar's unread badge.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest extends WithStubServer {
    /**
     * Returns the badge's text while it is shown and "" while it is hidden, so a hidden badge and
     * an empty one compare alike.
     */
    private static String badge(Device device) {
        TextView badge = device.foreground().findViewById(R.id.tv_new_notification);
        return badge.isShown() ? badge.getText().toString() : "";
    }

    /**
     * Passes when the home activity is in front with the channel home fragment in its content
     * frame.
     */
    private static void assertChannelHome(Device device) {
        HomeActivity home = (HomeActivity) device.foreground();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChannelHomeFragment);
    }

    @Test
    public void theCenterListsRefreshesAndOpensARowsTargetAndTheUnreadBadgeResets() throws Throwable {
        Device device = new Device();
        device.play(WebPagesTest.BAKER);
        // The signed-in account starts with two unread notifications.
        assertEquals("2", badge(device));

        device.play("menu:notifications");
        ListView list = device.foreground().findViewById(R.id.listview);
        // The adapter counts the list's footer views too, so they are taken off to get the three
        // notification rows.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Requests recorded so far are taken and dropped, so the check below sees the ones the
        // pull causes.
        StubServer.takeRequests();
        device.play("pull:listview", "wait");
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/notifications 200"));

        // Opening the third row lands on channel home and clears the badge.
        device.play("row:listview:2");
        assertChannelHome(device);
        assertEquals("", badge(device));
        device.play("open:storychannel://notifications"); // the list read: the server's count is 0 too
        device.play("back", "wait");
        assertEquals("", badge(device));
    }

    @Test
    public void aPushIsNotifiedWhenNotificationsAreOnAndItsTapOpensTheTarget() throws Throwable {
        Device device = new Device();
        device.play(WebPagesTest.BAKER);
        // The push carries a message and a target scheme; it is posted as a system notification
        // and raises the badge from 2 to 3.
        device.play("push:msg=Ann commented on your post.,scheme=storychannel://channels/12");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's tap intent holds the target URI, whose from parameter marks the
        // launch as coming from a push.
        Uri target = shadowOf(posted.get(0).contentIntent).getSavedIntent().getData();
        assertEquals(StringKeySet.push, target.getQueryParameter(StringKeySet.from));
        assertEquals("3", badge(device));

        // The notification is picked by the start of its text and tapped.
        device.play("notification:Ann commented");
        assertChannelHome(device);

        // These settings steps toggle a row of the settings list before the second push arrives.
        device.play("open:storychannel://setting", "row:elv_setting:12", "tap:rl_view_settings_list_item",
                "push:msg=Ann liked your post.,scheme=storychannel://channels/12");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty()); // the first went with its tap; the second isn't shown
    }
}
