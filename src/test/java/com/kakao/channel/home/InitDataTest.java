/*
 * Checks that the home screen's init data raises two badges, and that each badge clears only when
 * its own screen opens. Also checks that a notice popup offered by the stub server opens over the
 * channel home and can be left three ways. Badges are read from the BadgeManager singleton, so
 * each check sees what the screens before it wrote. StubServer.command arms the popup before each
 * opening that should show it.
 */
package com.kakao.channel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.MainActivity;
import com.kakao.channel.home.badge.BadgeManager;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.notice.NoticePopupActivity;
import com.kakao.channel.setting.version.VersionInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Home's init data: the new-version and new-notice badges, and the notice popup.
 */
@RunWith(RobolectricTestRunner.class)
public class InitDataTest extends WithStubServer {
    /**
     * True while the badge under that key still shows.
     */
    private static boolean badge(String key) {
        return BadgeManager.getInstance().getBadgeStatus(key);
    }

    @Test
    public void theBadgesShowUntilTheirScreenIsOpened() throws Throwable {
        Device device = new Device();
        device.play(WebPagesTest.BAKER);
        assertTrue(badge("new_notice"));
        assertTrue(badge("new_version_available"));

        device.play("open:storychannel://notices");
        assertTrue(device.foreground() instanceof NoticeActivity);
        assertFalse(badge("new_notice"));
        assertTrue(badge("new_version_available"));

        // Row 1 of the settings list opens the version screen, and opening it is what clears the
        // version badge.
        device.play("back", "open:storychannel://setting", "row:elv_setting:1");
        assertTrue(device.foreground() instanceof VersionInfoActivity);
        assertFalse(badge("new_version_available"));

        device.play("back", "back", "open:" + MainActivity.class.getName()); // the init data again: both stay seen
        // This request proves the init data was fetched again. The false badges that follow
        // therefore mean the app kept them seen, not that nothing was reloaded.
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/app/init_data 200"));
        assertFalse(badge("new_notice") || badge("new_version_available"));
    }

    @Test
    public void aNoticePopupShowsOnceAndClosesByItsButtonOrLinksOrOpensTheMenu() throws Throwable {
        Device device = new Device();
        device.play(WebPagesTest.BAKER);
        StubServer.command("notice-popup");
        device.play("open:storychannel://channels/12");
        assertTrue(device.foreground() instanceof NoticePopupActivity);
        // The popup's body is a web page, fetched from the stub server and rendered by the Device.
        assertEquals(Collections.singletonList("https://service-api.example/popups/1"), device.webPages());

        device.play("tap:btn_close");
        assertTrue(device.foreground() instanceof HomeActivity);
        device.play("open:storychannel://channels/12"); // seen: not shown again
        assertTrue(device.foreground() instanceof HomeActivity);

        StubServer.command("notice-popup");
        // The link step follows the page's link with that URL, and the popup answers it by
        // closing.
        device.play("open:storychannel://channels/12", "link:storychannel://noticeweb/close");
        assertTrue(device.foreground() instanceof HomeActivity);

        StubServer.command("notice-popup");
        // The wait step lets the clock run frame by frame, so the drawer has finished sliding
        // before isDrawerOpened is read.
        device.play("open:storychannel://channels/12", "link:storychannel://sideMenuOpen", "wait");
        assertTrue(((HomeActivity) device.foreground()).getLayout().isDrawerOpened());
    }
}
