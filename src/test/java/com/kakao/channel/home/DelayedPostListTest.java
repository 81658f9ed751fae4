/*
 * Signs in as the second seed account, opens its scheduled posts from the channel header and works
 * one list through the row menu's four items in turn, checking the row count, the stub server's
 * requests and the screen after each. Every step goes through the same Device, so each step sees
 * the screens and dialogs the one before left in front. The assertions therefore depend on that
 * order: two rows, then one after publishing, then none after deleting.
 */
package com.kakao.channel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.posting.UpdateArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Scheduled posts from the home header: publish now, a new time, the full text, edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayedPostListTest extends WithStubServer {
    /**
     * Counts only the adapter's data rows. A ListView's adapter count includes its header and
     * footer views, so with two posts and one header the adapter reports 3 and this returns 2.
     */
    private static int rows(Device device) {
        ListView list = device.foreground().findViewById(R.id.listview);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aScheduledPostIsPublishedRescheduledExpandedEditedAndDeleted() throws Throwable {
        Device device = new Device();
        device.play(WebPagesTest.BAKER);
        device.play("tap:channel_name", "tap:l_delayed_post_info");
        assertEquals(2, rows(device));

        // Menu item 0 publishes the first post now, and dialog:OK taps its confirmation. The fire
        // request that follows names post 12.4.
        device.play("tap:l_more", "row:android:select_dialog_listview:0", "dialog:OK");
        assertEquals(1, rows(device));
        assertTrue(StubServer.takeRequests().contains("POST channel-api.example/sp/profiles/12/scheduled/activities/12.4/fire 200"));

        // The new time is five days ahead of the real clock, so near a month's end it crosses into
        // the next month. The picker step and the expected MM.dd label both read this one
        // Calendar, so they agree either way.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 5);
        device.play("tap:l_more", "row:android:select_dialog_listview:1", "tap:l_date",
                "type:android:datePicker=" + new SimpleDateFormat("yyyy-MM-dd").format(later.getTime()), "dialog:OK", "tap:btn_ok");
        assertEquals(new SimpleDateFormat("MM.dd").format(later.getTime()),
                ((TextView) device.foreground().findViewById(R.id.tv_date)).getText().toString());

        // Collapsed, the content shows 12 lines; tapping its container lifts the limit past 14.
        TextView content = device.foreground().findViewById(R.id.tv_content);
        assertEquals(12, content.getMaxLines());
        device.play("tap:ll_content");
        assertTrue(content.getMaxLines() > 14);

        device.play("tap:l_more", "row:android:select_dialog_listview:2");
        assertTrue(device.foreground() instanceof UpdateArticleActivity);
        // Leaving the editor with back asks for confirmation first; menu item 3 then deletes the
        // remaining post, 12.5.
        device.play("back", "dialog:OK", "tap:l_more", "row:android:select_dialog_listview:3", "dialog:OK");
        assertEquals(0, rows(device));
        assertTrue(StubServer.takeRequests().contains("DELETE channel-api.example/sp/profiles/12/scheduled/activities/12.5 200"));
        // Read through the app's API client rather than the screen, so it checks what the stub
        // server now holds.
        assertEquals("Rye week", Api.CHANNEL_SERVICE.getFeed(12, null, 10, null).execute().body().get(0).getActivityTitle());
    }
}
