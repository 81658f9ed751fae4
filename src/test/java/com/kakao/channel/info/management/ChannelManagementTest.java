/*
 * Scripts a device through a sign-in, the drawer's channel list and the favorite toggle against
 * the stub server, then opens a channel from that list. The expandable list is looked up once and
 * read again after each tap, so its adapter counts show the list as reloaded. StubServer's
 * recorded requests are drained before each phase, so each check sees only the calls that phase
 * made.
 */
package com.kakao.channel.info.management;

import static com.kakao.channel.home.drawer.DrawerTest.BAKER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.home.ChannelHomeFragment;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * My channels, from the drawer: the list, pin and unpin, a row opens its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagementTest extends WithStubServer {
    @Test
    public void myChannelsPinsUnpinsAndOpensAChannel() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        // Row 2 is the drawer's third entry, counting from zero. The wait lets the list finish
        // loading before it is read.
        device.play("menu:android:home", "wait", "row:drawer_list_view:2", "wait");
        ExpandableListView list = device.foreground().findViewById(R.id.list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        // Clears the sign-in and list-load calls so the next check sees only what the favorite tap
        // sends.
        StubServer.takeRequests();

        device.play("tap:favorite");
        List<String> requests = StubServer.takeRequests();
        // The pin has to be sent before the members list is fetched again, so the reloaded list
        // already holds it. The full request list is the failure message.
        assertTrue(requests.toString(), requests.indexOf("POST channel-api.example/sp/settings/profiles/12/pin 200")
                < requests.indexOf("GET channel-api.example/sp/members 200"));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount()); // the pinned ones, then all

        device.play("tap:favorite");
        // The same control unpins, with a DELETE on the same profile's pin.
        assertTrue(StubServer.takeRequests().contains("DELETE channel-api.example/sp/settings/profiles/12/pin 200"));
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        device.play("tap:my_channel_list_item");
        HomeActivity home = (HomeActivity) device.foreground();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChannelHomeFragment);
        // The opened row is channel 12, the one pinned and unpinned above, and it is kept as the
        // last visited.
        assertEquals(12, UserSettingPreference.getInstance().getLastVisitedChannelId());
    }
}
