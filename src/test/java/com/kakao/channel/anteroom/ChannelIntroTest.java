/*
 * Plays sign-in scripts against the stub server and checks the channel intro in two ways: by the
 * screen's state, and by the request log that StubServer.takeRequests drains and returns as
 * "METHOD host/path status" strings. Each test empties that log after signing in, so only requests
 * caused by its own taps are matched. After a UI step, the tests also call the channel service
 * directly to read the server's resulting state, such as the anteroom's invitations or a member's
 * pinned flag.
 */
package com.kakao.channel.anteroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.home.ChannelHomeFragment;
import com.kakao.channel.home.drawer.DrawerMenu;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The channel intro: the first account, after the start, answers its invitation to manage channel
 * 12; the second pins and unpins one of its channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelIntroTest extends WithStubServer {
    /**
     * Sign-in steps for the default stub email, followed by the taps through the terms screen.
     */
    private static final String[] OWNER_INTRO = StubServer.signIn(StubServer.EMAIL,
            "tap:agreement", "tap:privacy", "tap:btn_agree_and_proceed");

    private static Device ownerIntro() throws Throwable {
        Device device = new Device();
        device.play(OWNER_INTRO);
        StubServer.takeRequests();
        return device;
    }

    @Test
    public void acceptingOpensTheChannelAndTheDrawerListsIt() throws Throwable {
        Device device = ownerIntro();
        device.play("tap:accept");

        // After accepting, the home screen's content frame must hold the channel home fragment,
        // and the log must hold both the accept call and a fetch of channel 12's profile.
        HomeActivity home = (HomeActivity) device.foreground();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChannelHomeFragment);
        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.toString(), requests.contains("POST channel-api.example/sp/profiles/12/members/invite/accept 200"));
        assertTrue(requests.toString(), requests.contains("GET channel-api.example/sp/profiles/12 200"));
        ListAdapter drawer = ((android.widget.ListView) home.findViewById(R.id.drawer_list_view)).getAdapter();
        // Any position passes: the loop only needs one item that is a channel menu with the
        // expected title.
        boolean listed = false;
        for (int i = 0; i < drawer.getCount(); i++) {
            DrawerMenu menu = (DrawerMenu) drawer.getItem(i);
            listed |= menu instanceof DrawerMenu.ChannelDrawerMenu && menu.getTitle().equals("Morning Bakery");
        }
        assertTrue(listed);
    }

    @Test
    public void laterDefersTheInvitationWithoutDenyingIt() throws Throwable {
        Device device = ownerIntro();
        device.play("tap:postpone");

        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.toString(), requests.contains("POST channel-api.example/sp/profiles/12/members/invite/defer 200"));
        // Once the invitation is deferred, the intro list ends up with no groups.
        ExpandableListView list = device.foreground().findViewById(R.id.list);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertTrue(Api.CHANNEL_SERVICE.getAnteroom().execute().body().getInvitations().isEmpty());
        // deferred, not denied: the invitation can still be accepted
        assertTrue(Api.CHANNEL_SERVICE.acceptInvitation("12").execute().isSuccessful());
    }

    @Test
    public void aChannelOfTheListIsPinnedAndUnpinned() throws Throwable {
        Device device = new Device();
        // Signs in as another account with no extra steps, so the intro shows that account's
        // channel list with its favorite checkbox.
        device.play(StubServer.signIn("baker@channel.example"));
        StubServer.takeRequests();

        device.play("tap:favorite");
        assertTrue(((CheckBox) device.foreground().findViewById(R.id.favorite)).isChecked());
        assertTrue(Api.CHANNEL_SERVICE.getAnteroom().execute().body().getMembers().get(0).isPinned());
        device.play("tap:favorite");
        assertFalse(((CheckBox) device.foreground().findViewById(R.id.favorite)).isChecked());
        List<String> requests = StubServer.takeRequests();
        // Compares the positions of the two calls in the drained log, so the pin request must come
        // before the unpin request.
        assertTrue(requests.toString(), requests.indexOf("POST channel-api.example/sp/settings/profiles/12/pin 200")
                < requests.indexOf("DELETE channel-api.example/sp/settings/profiles/12/pin 200"));
        assertFalse(Api.CHANNEL_SERVICE.getAnteroom().execute().body().getMembers().get(0).isPinned());
    }
}
