/*
 * Signs in with the steps from WebPagesTest, goes from the channel name to follower management,
 * opens the invitation menu item and submits. It then checks the invite POST, the first friend's
 * recommended flag and the side indexer's rows. A search then checks the list and the index again.
 * The adapter and the indexer are fetched once, so later reads show their state after the search.
 */
package com.kakao.channel.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.kakao.channel.R;
import com.kakao.channel.common.model.StoryFriendProfileModel;
import com.kakao.channel.home.WebPagesTest;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Inviting friends to follow the channel, from the followers screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendInvitationForFollowerTest extends WithStubServer {
    @Test
    public void aFriendIsInvitedAndTheSearchFindsAnother() throws Throwable {
        Device device = new Device();
        device.play(WebPagesTest.BAKER);
        device.play("tap:channel_name", "tap:manage_subscriber", "menu:invitation", "tap:btn_submit");
        assertTrue(StubServer.takeRequests().contains("POST channel-api.example/sp/profiles/12/followers/invite 200"));
        ExpandableListAdapter friends = ((ExpandableListView) device.foreground().findViewById(R.id.list)).getExpandableListAdapter();
        // Group 0, child 0 is the first friend in the first section.
        StoryFriendProfileModel ann = (StoryFriendProfileModel) friends.getChild(0, 0);
        assertTrue(ann.getDisplayName() + " is invited", ann.isAlreadyRecommended());
        // the side index shows the search row and a row for each section, as the list changes
        SideIndexer index = device.foreground().findViewById(R.id.ll_side_indexer);
        // One row for the search entry plus one per section, for example 1 + 3 = 4 for three
        // sections.
        assertEquals(1 + friends.getGroupCount(), index.getChildCount());

        device.play("type:et_search=ca");
        assertEquals(1, friends.getGroupCount());
        assertEquals("Cara", ((StoryFriendProfileModel) friends.getChild(0, 0)).getDisplayName());
        // After filtering on "ca" one section remains, so the index holds 1 + 1 = 2 rows.
        assertEquals(2, index.getChildCount());
    }
}
