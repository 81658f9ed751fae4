/*
 * Drives the app through scripted Device steps against the stub server, opens the action log, then
 * reads its ExpandableListAdapter, where each group is a day and each child is one log row. The
 * test checks how the pages merge, what a category filter leaves and that tapping a row's message
 * opens an article detail.
 */
package com.kakao.channel.actionlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.kakao.channel.article.ArticleDetailActivity;
import com.kakao.channel.home.WebPagesTest;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The channel's activity log from the home header: days, pages, filters and a row's target.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionLogTest extends WithStubServer {
    /**
     * Adds up the children of every group, because getChildrenCount counts only one day's rows; an
     * adapter with no groups gives 0.
     */
    private static int logs(ActionLogAdapter adapter) {
        int count = 0;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            count += adapter.getChildrenCount(group);
        }
        return count;
    }

    @Test
    public void theLogPagesByDayFiltersByCategoryAndARowOpensItsTarget() throws Throwable {
        Device device = new Device();
        device.play(WebPagesTest.BAKER);
        device.play("tap:channel_name", "tap:manage_action_log", "wait");
        ActionLogAdapter adapter = (ActionLogAdapter) ((ExpandableListView) device.foreground().findViewById(com.kakao.channel.R.id.list))
                .getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount()); // the second page's first day joined the first page's last
        assertEquals(5, logs(adapter));

        // The adapter fetched earlier is checked again after filtering, so the filter must refill
        // that same adapter rather than set a new one on the list.
        device.play("tap:btn_category_selector", "row:android:select_dialog_listview:1", "wait");
        assertEquals(3, logs(adapter));
        assertTrue(adapter.getChild(0, 0).getMessage().startsWith("Baker posted"));

        device.play("tap:message");
        assertTrue(device.foreground() instanceof ArticleDetailActivity);
    }
}
