/*
 * Drives the app with the Device player against the stub server and checks three things: which
 * activity comes to the foreground, what the user preference singleton holds, and which requests
 * the server logged. The helpers are shared by the tests: settings() builds the starting device,
 * text() reads a TextView of the foreground activity, and fetched() drains the request log. Each
 * call to it or to StubServer.takeRequests sees only the requests made since the previous drain.
 * The feed tests rely on that draining order to tell which fetches a preference change caused.
 */
package com.kakao.channel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.channel.account.AccountInfoFragmentActivity;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.home.CSWebViewActivity;
import com.kakao.channel.home.drawer.DrawerTest;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.media.video.VideoEditorTest;
import com.kakao.channel.setting.alert.AlertSettingActivity;
import com.kakao.channel.setting.alert.detail.SettingAlertByChannelDetailActivity;
import com.kakao.channel.setting.autoplay.GifAutoPlaySettingActivity;
import com.kakao.channel.setting.autoplay.VideoAutoPlaySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings hub (the drawer's setting link) and the screens its rows open: notifications,
 * push by channel, autoplay and the version.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends WithStubServer {
    /**
     * Plays the drawer test's sign-in script first, so the deep link opens settings for a
     * signed-in account; all tests here except the GIF one start from this device.
     */
    private static Device settings() throws Throwable {
        Device device = new Device();
        device.play(DrawerTest.BAKER);
        device.play("open:storychannel://setting");
        return device;
    }

    /** Whether the app fetched that file of the image host since the last look. */
    private static boolean fetched(String file) throws Exception {
        // takeRequests empties the log, so a second call straight after returns false even if the
        // file was fetched; entries read as method, host path and status, e.g. "GET
        // image-upload.example/dn/vid1 200".
        return StubServer.takeRequests().contains("GET image-upload.example/dn/" + file + " 200");
    }

    /**
     * Casts without checking, so the id must name a TextView in the current foreground activity;
     * otherwise a ClassCastException or NullPointerException fails the test.
     */
    private static String text(Device device, int id) {
        return ((TextView) device.foreground().findViewById(id)).getText().toString();
    }

    @Test
    public void eachRowOpensItsScreenAndTheSavePictureToggleIsKept() throws Throwable {
        Device device = settings();
        // Each pair is a row position in the settings list and the activity class that tapping it
        // must bring forward; if the list's order changes, these positions must change with it.
        Object[][] rows = {{3, AccountInfoFragmentActivity.class}, {5, CSWebViewActivity.class}, {12, AlertSettingActivity.class},
                {15, VideoAutoPlaySettingActivity.class}, {16, GifAutoPlaySettingActivity.class}};
        for (Object[] row : rows) {
            device.play("row:elv_setting:" + row[0]);
            assertEquals(row[1], device.foreground().getClass());
            // Going back after each row returns to the settings list, so the next position refers
            // to the same list.
            device.play("back");
        }
        // This row is a toggle rather than a screen: tapping it flips the save-picture preference,
        // which must then read true.
        device.play("row:elv_setting:18");
        assertTrue(UserSettingPreference.getInstance().shouldSavePicture());
    }

    @Test
    public void notificationsAreSwitchedOffHereAndTheModeIsTheSystemsChannelSetting() throws Throwable {
        Device device = settings();
        // The notification mode row hands off to the system's channel notification settings, so
        // the foreground is another app and only its intent action is checked.
        device.play("row:elv_setting:12", "tap:rl_notification_mode");
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, device.otherApp().getAction());

        // Returning with an OK result brings back the alert settings screen; the next tap on the
        // list item switches notifications off, and the mode row must then be hidden.
        device.play("result:ok", "tap:rl_view_settings_list_item");
        assertFalse(UserSettingPreference.getInstance().isNotificationEnabled());
        assertFalse(device.foreground().findViewById(R.id.rl_notification_mode).isShown());
    }

    @Test
    public void aChannelsPushTypeIsSwitchedOnTheServer() throws Throwable {
        Device device = settings();
        // This row opens the per-channel push list, whose first row is the signed-in account's
        // channel.
        device.play("row:elv_setting:13");
        assertEquals("Morning Bakery", text(device, R.id.channel_name));
        device.play("row:list:0");
        assertTrue(device.foreground() instanceof SettingAlertByChannelDetailActivity);

        device.play("row:list:1"); // replies and shares: off, then on
        // Reads the setting back from the stub server through the app's own API client, so the
        // check is against the server's state rather than the screen; index 1 of the push settings
        // array is the type the second row controls.
        assertTrue(Api.CHANNEL_SERVICE.getSettingsChannelPush(12).execute().body().getPushSettings()[1].isActive());
        // Tapping the first row switches posts and comments off; after going back, the channel
        // list's summary line must show that state, and the request log serves as the failure
        // message.
        device.play("row:list:0", "back");
        assertEquals(StubServer.takeRequests().toString(), "Posts and comments: OFF", text(device, R.id.default_alert));
    }

    @Test
    public void autoplayChoicesAreKept() throws Throwable {
        Device device = settings();
        // One chain of taps sets video autoplay to none and HD to always, then GIF autoplay to
        // always; each choice must be stored in the preference singleton without any save step.
        device.play("row:elv_setting:15", "tap:mode_none", "tap:mode_hd_always", "back", "row:elv_setting:16", "tap:mode_always");
        UserSettingPreference preference = UserSettingPreference.getInstance();
        assertEquals(UserSettingPreference.PlayAutoMode.NONE, preference.getVideoPlayAutoMode());
        assertEquals(UserSettingPreference.VideoPlayHighMode.ALWAYS, preference.getVideoPlayHighMode());
        assertEquals(UserSettingPreference.PlayAutoMode.ALWAYS, preference.getGifPlayAutoMode());
    }

    @Test
    public void theFeedsVideoStartsWhereTheScrollComesToRestOnlyWhenSetToPlayAutomatically() throws Throwable {
        Device device = settings();
        // Video autoplay is set to none before posting; the script then leaves settings, adds a
        // short test clip to the gallery and opens the write screen to attach it.
        device.play("row:elv_setting:15", "tap:mode_none", "back", "back",
                "gallery:" + new File(getClass().getResource("/video/bars-3s.mp4").toURI()), "tap:channel_name", "tap:write",
                "tap:btn_ch_write_addmovie", "row:gv_images:0");
        // The editor loads clips asynchronously, and tapping next before they load would not reach
        // the title step.
        VideoEditorTest.untilTheClipsLoad();
        device.play("tap:bt_next", "type:activity_title=Bars", "tap:tv_next");
        List<String> requests = new ArrayList<>();
        // Runs at most ten waits and stops once the post's create request appears; requests are
        // collected across iterations because each takeRequests drains the log.
        for (int i = 0; i < 10 && !requests.contains("POST channel-api.example/sp/profiles/12/activities 200"); i++) {
            device.play("wait"); // the app polls the video host until the video is ready, then posts
            requests.addAll(StubServer.takeRequests());
        }
        device.play("wait", "scroll:feed_recycler_view:-300", "scroll:feed_recycler_view:300"); // the new post, at the top, comes to rest
        requests.addAll(StubServer.takeRequests());
        // With autoplay off, the feed shows only the play button: the video file is never
        // requested and no texture view is created.
        assertTrue(device.foreground().findViewById(R.id.iv_play_btn).isShown());
        assertFalse(requests.contains("GET image-upload.example/dn/vid1 200"));
        assertNull(device.foreground().findViewById(R.id.video_texture_view));

        // After switching to always, scrolling the same post back to rest must fetch the video and
        // attach a texture view for playback.
        device.play("open:storychannel://setting", "row:elv_setting:15", "tap:mode_always", "back", "back",
                "scroll:feed_recycler_view:-300", "scroll:feed_recycler_view:300");
        assertTrue(fetched("vid1"));
        assertNotNull(device.foreground().findViewById(R.id.video_texture_view));
        device.play("wait"); // the first frame shows: the loading circle goes
        assertFalse(device.foreground().findViewById(R.id.pb_loading).isShown());
    }

    @Test
    public void theFeedsGifPlaysOnlyWhenSetToPlayAutomatically() throws Throwable {
        // Signs in as another account, whose feed ends with a GIF post, so it does not use
        // settings().
        Device device = new Device();
        device.play(StubServer.signIn("miller@channel.example"));
        device.play("tap:channel_name", "open:storychannel://setting", "row:elv_setting:16", "tap:mode_none", "back", "back",
                "scroll:feed_recycler_view:400", "scroll:feed_recycler_view:400"); // down to the GIF post, the last
        List<String> requests = StubServer.takeRequests();
        // With GIF autoplay off, only the still image is fetched; the failure message lists the
        // requests seen.
        assertTrue(requests.toString(), requests.contains("GET image-upload.example/dn/post-11-1.png 200")); // the still
        assertFalse(requests.contains("GET image-upload.example/dn/post-11-1.gif 200"));

        // After switching to always and going back, without any scroll, the GIF is fetched, so the
        // change applies to the post already on screen.
        device.play("open:storychannel://setting", "row:elv_setting:16", "tap:mode_always", "back", "back");
        assertTrue(fetched("post-11-1.gif"));
    }

    @Test
    public void aNewerVersionOpensTheMarketAndTheAppsOwnIsUpToDate() throws Throwable {
        Device device = settings();
        // The version row reports the stub server's newer release as an update message.
        device.play("row:elv_setting:1");
        assertEquals("Version 2.9.15 is out. Tap to update.", text(device, R.id.tv_current_version_status_title));

        device.play("tap:ll_message_title");
        // Tapping the message leaves the app, so no activity of it is in the foreground, and the
        // other app's data URI must name the app's package id.
        assertNull(device.foreground());
        assertTrue(device.otherApp().getDataString(), device.otherApp().getDataString().contains("id=com.kakao.channel"));

        // The release-pulled server event removes the newer release, so reopening the row must
        // show the app's own up-to-date label instead.
        device.play("back", "back", "server:release-pulled", "row:elv_setting:1");
        assertEquals(device.foreground().getString(R.string.label_current_version_status), text(device, R.id.tv_current_version_status_title));
    }
}
