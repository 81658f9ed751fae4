/*
 * Opens the followers screen from the channel home header or the blockedusers link, then checks
 * paging, the blocked tab, unblocking and the invite menu. Each test starts from
 * ChannelInfoTest.BAKER_HOME's steps and reads the screen's list adapter, its tab pager or the
 * stub server's request log.
 */
package com.kakao.channel.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.info.ChannelInfoTest;
import com.kakao.channel.invitation.FriendInvitationForFollowerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The channel's followers and blocked users, from home's header and the blockedusers link.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowersTest extends WithStubServer {
    @Test
    public void theFollowersComePageByPage() throws Throwable {
        Device device = new Device();
        device.play(ChannelInfoTest.BAKER_HOME);
        // Drained so the count below covers only the followers screen's requests.
        StubServer.takeRequests();
        device.play("tap:manage_subscriber", "row:list:6"); // scrolled down to the end of the second page

        RecyclerView list = device.foreground().findViewById(R.id.list);
        // Seven followers are loaded after three follower page requests, counted by exact match on
        // the logged line.
        assertEquals(7, ((FollowersAdapter) list.getAdapter()).items.size());
        List<String> requests = StubServer.takeRequests();
        assertEquals(requests.toString(), 3, requests.stream().filter(r -> r.equals("GET channel-api.example/sp/profiles/12/followers 200")).count());
    }

    @Test
    public void theBlockedUsersLinkOpensTheBlockedTabWhereOneIsUnblocked() throws Throwable {
        Device device = new Device();
        device.play(ChannelInfoTest.BAKER_HOME);
        device.play("open:storychannel://blockedusers/12", "wait");
        FollowersFragmentActivity followers = (FollowersFragmentActivity) device.foreground();
        // The link selects the blocked tab directly rather than the first tab.
        assertEquals(FollowersFragmentActivity.TabItem.BLOCKED.INDEX, followers.getLayout().vpMain.getCurrentItem());

        StubServer.takeRequests();
        // Unblocking user 150 is followed by reloading the blocked list, so the DELETE must come
        // before the last GET of that list.
        device.play("tap:btn_submit");
        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.toString(), requests.indexOf("DELETE channel-api.example/sp/profiles/12/blocked_users/150 200")
                < requests.lastIndexOf("GET channel-api.example/sp/profiles/12/blocked_users 200"));
    }

    @Test
    public void theInvitationMenuOpensTheInviteScreen() throws Throwable {
        Device device = new Device();
        device.play(ChannelInfoTest.BAKER_HOME);
        device.play("tap:manage_subscriber", "menu:invitation");
        assertTrue(device.foreground() instanceof FriendInvitationForFollowerActivity);
    }

    @Test
    public void backFromTheInviteScreenKeepsTheChosenTab() throws Throwable {
        Device device = new Device();
        device.play(ChannelInfoTest.BAKER_HOME);
        // Tapping the title marked #1 selects the blocked tab, and coming back from the invite
        // screen must keep it.
        device.play("tap:manage_subscriber", "tap:tv_title#1", "menu:invitation", "back");
        FollowersFragmentActivity followers = (FollowersFragmentActivity) device.foreground();
        assertEquals(FollowersFragmentActivity.TabItem.BLOCKED.INDEX, followers.getLayout().vpMain.getCurrentItem());
    }
}
