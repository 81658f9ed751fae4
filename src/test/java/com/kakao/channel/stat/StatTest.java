/*
 * Opens the channel statistics from the home script and checks the shown date ranges, the chosen
 * tab's label, the requests sent to the stub server and the dialog after a download. Expected
 * dates come from the test's own clock via daysAgo, so they match the app only when both read the
 * same day. The text helper reads any TextView of an activity by id.
 */
package com.kakao.channel.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.info.ChannelInfoTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The channel's statistics from home's header: the weekly summary, the tabs of each kind for a
 * range, and the download.
 */
@RunWith(RobolectricTestRunner.class)
public class StatTest extends WithStubServer {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns a fresh calendar, so callers may shift it further, as the hundred-day test does.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    @Test
    public void theWeeklySummaryThenTheVisitTabForAnotherRange() throws Throwable {
        Device device = new Device();
        device.play(ChannelInfoTest.BAKER_HOME);
        device.play("tap:manage_statistics");
        SimpleDateFormat shown = new SimpleDateFormat("yyyy.MM.dd");
        // The weekly summary spans the seven days ending yesterday; e.g. on the 10th it reads from
        // the 3rd to the 9th.
        assertEquals(shown.format(daysAgo(7).getTime()) + " ~ " + shown.format(daysAgo(1).getTime()),
                text(device.foreground(), android.R.id.text1));

        // The date picker takes its value as yyyy-MM-dd, while the screen shows dates as
        // yyyy.MM.dd.
        String from = new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(20).getTime());
        device.play("row:psts_main:3", "wait", "tap:from", "type:android:datePicker=" + from, "dialog:OK");
        assertEquals(shown.format(daysAgo(20).getTime()), text(device.foreground(), R.id.from));
        assertEquals("Visits", text(device.foreground(), R.id.label));
        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.toString(), requests.contains("GET channel-api.example/sp/profiles/12/chart/summary 200"));
        // Exactly two visit chart requests are expected: one when the tab opens and one after the
        // new start date is picked.
        assertEquals(requests.toString(), 2, requests.stream().filter(r -> r.equals("GET channel-api.example/sp/profiles/12/chart/visit 200")).count());
    }

    @Test
    public void thePickerKeepsTheRangeWithinOneHundredDays() throws Throwable {
        Device device = new Device();
        device.play(ChannelInfoTest.BAKER_HOME);
        Calendar from = daysAgo(150);
        device.play("tap:manage_statistics", "row:psts_main:1", "wait", "tap:from",
                "type:android:datePicker=" + new SimpleDateFormat("yyyy-MM-dd").format(from.getTime()), "dialog:OK");

        // A start 150 days back must pull the end date to 100 days after it, i.e. 50 days ago; no
        // request may come back with status 400.
        from.add(Calendar.DAY_OF_MONTH, 100);
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(from.getTime()), text(device.foreground(), R.id.to));
        assertTrue(StubServer.takeRequests().stream().noneMatch(r -> r.endsWith(" 400")));
    }

    @Test
    public void theDownloadIsMailedToTheAccount() throws Throwable {
        Device device = new Device();
        device.play(ChannelInfoTest.BAKER_HOME);
        device.play("tap:manage_statistics", "row:psts_main:2", "wait", "tap:btn_download");

        assertEquals("The statistics were sent to baker@channel.example.",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/profiles/12/chart/activity/download 200"));
    }
}
