/*
 * Opens the app's storychannel links on a simulated device and checks where each one lands. The
 * device replays "open:" steps as another app would send them. The tests then look at the
 * foreground activity, the fragment in HomeActivity's content frame, the stored last channel, the
 * drawer or the stub server's request log. One test opens a link before any sign-in to check that
 * it is held until the account is in. Another drives the developer options rows and checks the
 * preferences, the init_data request and Glide's image cache directory.
 */
package com.kakao.channel.common.scheme;

import static com.kakao.channel.home.drawer.DrawerTest.BAKER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.account.AccountInfoFragmentActivity;
import com.kakao.channel.anteroom.ChannelIntroFragment;
import com.kakao.channel.article.ArticleDetailActivity;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.createchannel.CreateChannelActivity;
import com.kakao.channel.develop.DebugSettingActivity;
import com.kakao.channel.followers.FollowersFragmentActivity;
import com.kakao.channel.home.CSWebViewActivity;
import com.kakao.channel.home.ChannelHomeFragment;
import com.kakao.channel.home.DelayedPostListActivity;
import com.kakao.channel.home.NoticeActivity;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.info.ChannelInfoActivity;
import com.kakao.channel.info.management.ChannelManagementActivity;
import com.kakao.channel.notification.NotificationCenterActivity;
import com.kakao.channel.setting.SettingActivity;
import com.kakao.channel.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The app's links (storychannel://host/...), as another app opens them: each host the scheme
 * handler routes opens its screen, signed in or from a cold start; the developer options' items.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeHandlerTest extends WithStubServer {
    /**
     * Returns the fragment in HomeActivity's content frame; it throws a ClassCastException if
     * another activity is in front.
     */
    private static Fragment homeContent(Device device) {
        return ((HomeActivity) device.foreground()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void eachLinkOpensItsScreen() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        // Each pair is a link path after the scheme and the activity it should bring to the front.
        Object[][] links = {{"channels/12/scheduled", DelayedPostListActivity.class}, {"channels/12/settings", ChannelInfoActivity.class},
                {"channels/12/activities/12.3", ArticleDetailActivity.class}, {"create", CreateChannelActivity.class},
                {"notifications", NotificationCenterActivity.class}, {"notices", NoticeActivity.class},
                {"account", AccountInfoFragmentActivity.class}, {"setting", SettingActivity.class},
                {"blockedusers/12", FollowersFragmentActivity.class}, {"cs/rule", CSWebViewActivity.class},
                {"channel_management", ChannelManagementActivity.class}, {"developerOptions", DebugSettingActivity.class},
                {"weblink?url=https://kakao.com/", WebViewActivity.class}};
        // The links are opened one after another on the same device without going back, so each
        // must route from whatever screen the previous one left.
        for (Object[] link : links) {
            device.play("open:storychannel://" + link[0]);
            // The path is the failure message, so a wrong route names its link.
            assertEquals((String) link[0], link[1], device.foreground().getClass());
        }

        // Opening the channel itself also records 12 as the last visited channel.
        device.play("open:storychannel://channels/12");
        assertTrue(homeContent(device) instanceof ChannelHomeFragment);
        assertEquals(12, UserSettingPreference.getInstance().getLastVisitedChannelId());
        device.play("open:storychannel://channels/12/activities"); // no post id: the channel home alone
        assertTrue(homeContent(device) instanceof ChannelHomeFragment);
        // The login host shows the intro fragment even while an account is signed in.
        device.play("open:storychannel://login");
        assertTrue(homeContent(device) instanceof ChannelIntroFragment);
        // Drained so the next check sees only what clearBadge sent.
        StubServer.takeRequests();
        // clearBadge reloads the app's init data and leaves the drawer closed; sideMenuOpen below
        // is what opens it.
        device.play("open:storychannel://clearBadge");
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/app/init_data 200"));
        assertFalse(((HomeActivity) device.foreground()).getLayout().isDrawerOpened());
        device.play("open:storychannel://sideMenuOpen", "wait");
        assertTrue(((HomeActivity) device.foreground()).getLayout().isDrawerOpened());
    }

    @Test
    public void aLinkFromAColdStartOpensAfterSignIn() throws Throwable {
        Device device = new Device();
        // The link arrives before sign-in, and the scheduled-post screen shows only once BAKER's
        // sign-in steps finish.
        device.play("open:storychannel://channels/12/scheduled");
        device.play(BAKER);

        assertTrue(device.foreground() instanceof DelayedPostListActivity);
    }

    @Test
    public void developerOptionsClearTheBadgesTheTooltipsTheImageCacheAndTheSettings() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        // Visiting the channel home with a wait fills Glide's cache with its images, which the
        // clear below must remove.
        device.play("open:storychannel://channels/12", "wait");
        // where the app's Glide, made once in the test JVM, keeps its image files
        File imageCache = Glide.getPhotoCacheDir(GlideApp.get(device.foreground()).getContext());
        // More than one file is required, since the directory may hold only a journal after a
        // clear.
        assertTrue(imageCache.list().length > 1);
        UserSettingPreference settings = UserSettingPreference.getInstance();
        // Both values are set away from their defaults so the reset row has something visible to
        // undo.
        settings.setCoachMarkShowCountForDelayedPost(2);
        settings.setTooltipEventArticleGuideShown(true);
        device.play("open:storychannel://developerOptions");
        StubServer.takeRequests();

        // Row 2 reloads the init data, row 3 resets the coach mark count and the tooltip flag, row
        // 5 clears the stored last channel and row 4 clears the image cache.
        device.play("row:recycler_view:2");
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/app/init_data 200"));
        device.play("row:recycler_view:3");
        assertEquals(0, settings.getCoachMarkShowCountForDelayedPost());
        assertFalse(settings.getTooltipEventArticleGuideShown());
        device.play("row:recycler_view:5");
        assertEquals(0, settings.getLastVisitedChannelId());
        device.play("row:recycler_view:4", "wait");
        // Passes when the directory is gone or holds at most one file.
        assertFalse(imageCache.exists() && imageCache.list().length > 1); // at most an empty journal
    }
}
