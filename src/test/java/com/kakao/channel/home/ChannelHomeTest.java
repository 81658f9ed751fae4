/*
 * Drives channel 12's home screen as its master and checks both what the screen shows and what the
 * stub server then holds. home signs an account in, taps its channel name and drains the request
 * log. channel fetches the profile straight from the API, so a test can compare server state with
 * the feed adapter. Tests replay taps, dialogs, scrolls and gallery picks, then read the feed
 * adapter, preferences, the clipboard, toasts or the request log, where pages keeps only feed page
 * requests. The fixed screen qualifiers keep how much of the feed fits and scrolls the same on
 * every run.
 */
package com.kakao.channel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;
import com.kakao.channel.actionlog.ActionLogActivity;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.followers.FollowersFragmentActivity;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.info.ChannelInfoActivity;
import com.kakao.channel.media.image.MultipleImageViewerActivity;
import com.kakao.channel.media.picker.MediaPickerTest;
import com.kakao.channel.members.MembersActivity;
import com.kakao.channel.posting.UpdateArticleActivity;
import com.kakao.channel.stat.StatActivity;
import com.kakao.channel.ui.activity.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Channel 12's home, run by its master (the seed's second account) from the launcher: the header,
 * the feed and its pages, the profile photo and cover, post actions, sharing and the shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelHomeTest extends WithStubServer {
    /**
     * The exact log line of one successful feed page request, which pages uses to count page
     * loads.
     */
    private static final String FEED_PAGE = "GET channel-api.example/sp/profiles/12/activities 200";

    /**
     * Holds the image files the gallery step hands to the app; JUnit deletes it after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static Device bakerHome() throws Throwable {
        return home("baker@channel.example");
    }

    private static Device home(String email) throws Throwable {
        Device device = new Device();
        device.play(StubServer.signIn(email, "tap:channel_name"));
        // Drained so each test's checks see only requests made after the home opened.
        StubServer.takeRequests();
        return device;
    }

    /** Channel 12's home as the server gives it now. */
    private static ProfileHomeModel channel() throws IOException {
        // A synchronous call outside the UI that reads the server's current copy of channel 12
        // with its activities and sections.
        return Api.CHANNEL_SERVICE.getProfile(12, "activities,sections").execute().body();
    }

    private static ChannelHomeFeedAdapter feed(Activity home) {
        return (ChannelHomeFeedAdapter) ((RecyclerView) home.findViewById(R.id.feed_recycler_view)).getAdapter();
    }

    private static List<String> pages(List<String> requests) {
        // A copy is filtered with retainAll, so duplicates stay and the size counts page loads.
        List<String> pages = new ArrayList<>(requests);
        pages.retainAll(Collections.singleton(FEED_PAGE));
        return pages;
    }

    @Test
    public void theHeaderShowsAndTheFeedPagesUntilTheServerSaysItEnds() throws Throwable {
        Device device = bakerHome();
        Activity home = device.foreground();
        assertEquals("Morning Bakery", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.article_count)).getText().toString());
        // The header, the first page of two posts and the footer make four items.
        assertEquals(2 + 2, feed(home).getItemCount()); // the header, the first page of two, the footer

        device.play("scroll:feed_recycler_view");
        assertEquals(1, pages(StubServer.takeRequests()).size());
        // One more page brings the third post: header, three posts and footer make five.
        assertEquals(2 + 3, feed(home).getItemCount());

        ((RecyclerView) home.findViewById(R.id.feed_recycler_view)).scrollBy(0, -400);
        // Scrolled back up by 400 first, this scroll reaches the end again and must load nothing
        // more.
        device.play("scroll:feed_recycler_view");
        assertTrue(pages(StubServer.takeRequests()).isEmpty()); // the last page had the end header
    }

    @Test
    public void theGridIsKeptAndAPullReloads() throws Throwable {
        Device device = bakerHome();
        // Switching to the grid and pulling to refresh saves the grid choice and reloads the
        // profile.
        device.play("tap:btn_toggle_thumb", "pull:feed_recycler_view", "wait");

        assertTrue(UserSettingPreference.getInstance().isFeedViewTypeGrid());
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/profiles/12 200"));
        // Reopening the home must restore the grid toggle from the saved preference.
        device.play("open:storychannel://channels/12");
        Activity home = device.foreground();
        assertTrue(home.findViewById(R.id.btn_toggle_thumb).isSelected());
        assertFalse(home.findViewById(R.id.btn_toggle_feed).isSelected());
    }

    @Test
    public void theCoverAndThePhotoShowAndChangeFromTheAlbumAndTheGallery() throws Throwable {
        Device device = bakerHome();
        device.play("tap:bg_image", "dialog:View cover");
        assertTrue(device.foreground() instanceof MultipleImageViewerActivity);

        device.play("back", "tap:bg_image", "dialog:Choose from the channel's photos", "row:gv_images:1");
        assertTrue(StubServer.takeRequests().contains("PUT channel-api.example/sp/settings/profiles/12/image/background 200"));
        assertTrue(channel().getProfileModel().getBgImageUrl().endsWith("/dn/post-12-2.png"));

        device.play("tap:iv_profile", "dialog:Choose from the channel's photos", "row:gv_images:0", "tap:save");
        List<String> requests = StubServer.takeRequests();
        // The new photo is uploaded before the profile is pointed at it.
        assertTrue(requests.toString(), requests.indexOf("POST image-upload.example/up/32/ 200")
                < requests.indexOf("PUT channel-api.example/sp/settings/profiles/12/image/profile 200"));
        String photo = channel().getProfileModel().getProfileImageUrl();
        assertTrue(photo, requests.contains("GET " + photo.substring("https://".length()) + " 200"));

        // The gallery step hands the app an image made in the temporary folder; the new cover then
        // goes through the same upload, PUT and fetch as the photo.
        device.play("gallery:" + MediaPickerTest.image(folder, "cover.png", 0xFF2E8B57, 1), "tap:bg_image",
                "dialog:Change cover", "row:gv_images:0", "tap:bt_next");
        requests = StubServer.takeRequests();
        assertTrue(requests.toString(), requests.indexOf("POST image-upload.example/up/32/ 200")
                < requests.indexOf("PUT channel-api.example/sp/settings/profiles/12/image/background 200"));
        String cover = channel().getProfileModel().getBgImageUrl();
        assertTrue(cover, requests.contains("GET " + cover.substring("https://".length()) + " 200"));
    }

    @Test
    public void aPostIsPinnedUnpinnedDeletedAndOpenedForEditing() throws Throwable {
        Device device = bakerHome();
        // l_more opens the first post's menu; the pin shows both on the server and in feed item 1,
        // since item 0 is the header.
        device.play("tap:l_more", "dialog:Pin to top", "dialog:OK");
        assertTrue(channel().getActivities().get(0).isPinned());
        assertTrue(feed(device.foreground()).getItem(1).isPinned());

        device.play("tap:l_more", "dialog:Unpin", "dialog:OK");
        assertFalse(channel().getActivities().get(0).isPinned());
        assertFalse(feed(device.foreground()).getItem(1).isPinned());

        // Deleting the first post makes the next one first, on the server and in the feed alike.
        device.play("tap:l_more", "dialog:Delete", "dialog:OK");
        assertTrue(StubServer.takeRequests().contains("DELETE channel-api.example/sp/profiles/12/activities/12.3 200"));
        assertEquals("Todays loaves", channel().getActivities().get(0).getActivityTitle());
        assertEquals("Todays loaves", feed(device.foreground()).getItem(1).getActivityTitle());

        device.play("tap:l_more", "dialog:Edit");
        assertTrue(device.foreground() instanceof UpdateArticleActivity);
    }

    @Test
    public void theChannelAndAPostAreSharedAndTheirLinksCopied() throws Throwable {
        Device device = bakerHome();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link asks the server for the permalink and puts it on the clipboard.
        device.play("tap:btn_share", "dialog:Copy link");
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/profiles/12/permalink 200"));
        assertEquals("https://www.channel.example/12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        device.play("tap:btn_share", "dialog:More");
        assertNull(device.foreground()); // the system's share sheet
        device.play("back", "tap:btn_share", "dialog:KakaoTalk", "dialog:Install");
        assertNull(device.foreground()); // the app store

        // After scrolling, the post's share copies a link made of the channel's link plus a post
        // number.
        device.play("back", "scroll:feed_recycler_view", "tap:ll_share", "dialog:Copy link");
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().matches("https://www\\.channel\\.example/12/\\d"));
    }

    @Test
    public void theHeaderShortcutsOpenTheirScreens() throws Throwable {
        Device device = bakerHome();
        Object[][] shortcuts = {{"manage_info", ChannelInfoActivity.class}, {"message", ChannelInfoActivity.class},
                {"manage_statistics", StatActivity.class}, {"manage_subscriber", FollowersFragmentActivity.class},
                {"manage_action_log", ActionLogActivity.class}, {"manage_member", MembersActivity.class}};
        for (Object[] shortcut : shortcuts) {
            device.play("tap:" + shortcut[0]);
            assertEquals(shortcut[1], device.foreground().getClass());
            // Reopening the channel home between taps brings the header back for the next
            // shortcut.
            device.play("open:storychannel://channels/12");
        }
    }

    @Test
    public void aFeedPostsLinkOpensItsPageAndItsHashtagAsksForTheStoryApp() throws Throwable {
        Device device = bakerHome();
        // Four scrolls of 900 pixels bring the post with the link and the hashtag into view.
        device.play("scroll:feed_recycler_view:900", "scroll:feed_recycler_view:900", "scroll:feed_recycler_view:900",
                "scroll:feed_recycler_view:900", "tap:tv_content=https://www.channel.example/hours");
        assertEquals("https://www.channel.example/hours", device.foreground().getIntent().getStringExtra(StringKeySet.url));

        // Tapping the hashtag asks before leaving, and after OK the install message appears as a
        // toast.
        device.play("back", "tap:tv_content=#bakery", "dialog:OK");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.install_story_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRestrictionBarOpensItsPage() throws Throwable {
        // This account's channel shows the restriction bar, which opens in the web view.
        Device device = home("miller@channel.example");
        device.play("tap:restriction_area_layout");
        assertTrue(device.foreground() instanceof WebViewActivity);
    }
}
