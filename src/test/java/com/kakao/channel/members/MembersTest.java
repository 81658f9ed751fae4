/*
 * Plays scripted user steps on a Device against the stub server. The master's flow is checked by
 * reading the member list's rows after each step, and a manager's by the request sent and the
 * screen left in front. The helpers re-read the list on every call, so the member screen must be
 * in front when they run.
 */
package com.kakao.channel.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.home.WebPagesTest;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The channel's managers from the home header: the master invites a friend, dismisses a manager
 * and cancels an invitation; a manager leaves the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersTest extends WithStubServer {
    /**
     * Looks the view up on every call, so it reads whichever activity the last played step left in
     * front.
     */
    private static ExpandableListAdapter list(Device device) {
        return ((ExpandableListView) device.foreground().findViewById(R.id.list)).getExpandableListAdapter();
    }

    /**
     * Reads group 1 as the managers; a row whose invitation is still pending becomes its name plus
     * " invited", so a pending member X gives "X invited".
     */
    private static List<String> managers(Device device) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(device).getChildrenCount(1); i++) {
            Member member = (Member) list(device).getChild(1, i);
            names.add(member.getName() + (member.getStatus() == Member.Status.INVITED ? " invited" : ""));
        }
        return names;
    }

    @Test
    public void theMasterInvitesAFriendDismissesAManagerAndCancelsAnInvitation() throws Throwable {
        Device device = new Device();
        device.play(WebPagesTest.BAKER);
        device.play("tap:channel_name", "tap:manage_member", "menu:invitation", "tap:btn_submit");
        assertTrue(StubServer.takeRequests().contains("POST channel-api.example/sp/profiles/12/members/invite 200"));
        device.play("type:et_search=da");
        // Searching "da" narrows the list to one group holding one row.
        assertEquals(1, list(device).getGroupCount());
        assertEquals(1, list(device).getChildrenCount(0)); // Dan

        device.play("back");
        assertEquals(Arrays.asList("Dan", "Owner invited", "Ann invited"), managers(device));
        // The first submit dismisses the head row with no confirmation, while cancelling the next
        // row, an invitation, needs an OK dialog first.
        device.play("tap:btn_submit");
        assertEquals(Arrays.asList("Owner invited", "Ann invited"), managers(device));
        device.play("tap:btn_submit", "dialog:OK");
        assertEquals(Arrays.asList("Ann invited"), managers(device));
    }

    @Test
    public void aManagerLeavesTheChannelForHome() throws Throwable {
        Device device = new Device();
        // signIn builds the steps that sign this account in, and play runs them.
        device.play(StubServer.signIn("dan@channel.example"));
        // For a manager the same submit button on the member screen leaves the channel.
        device.play("tap:channel_name", "tap:manage_member", "tap:btn_submit");
        assertTrue(StubServer.takeRequests().contains("POST channel-api.example/sp/profiles/12/members/leave 200"));
        assertTrue(device.foreground() instanceof HomeActivity);
    }
}
