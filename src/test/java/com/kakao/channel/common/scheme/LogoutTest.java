package com.kakao.channel.common.scheme;

import static com.kakao.channel.home.drawer.DrawerTest.BAKER;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.kakao.channel.account.AccountInfoFragmentActivity;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.login.LoginSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Logout from the drawer's account: the confirmation, POST /sp/logout, the tokens gone, sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends WithStubServer {
    @Test
    public void logoutAsksFirstThenSignsOutOnTheServerAndHere() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        device.play("menu:android:home", "wait", "row:drawer_list_view:0", "wait", "tap:btn_submit", "dialog:cancel");
        assertTrue(device.foreground() instanceof AccountInfoFragmentActivity);
        assertFalse(StubServer.takeRequests().contains("POST channel-api.example/sp/logout 200"));

        device.play("tap:btn_submit", "dialog:log out");

        assertTrue(device.foreground() instanceof LoginSelectorActivity);
        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.toString(), requests.contains("POST channel-api.example/sp/logout 200"));
        assertTrue(TextUtils.isEmpty(AccountPreference.getInstance().getAccessToken()));
        assertTrue(TextUtils.isEmpty(AccountPreference.getInstance().getRefreshToken()));
    }
}
