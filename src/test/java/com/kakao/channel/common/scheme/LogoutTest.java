/*
 * Drives logout on a simulated device against the stub server, then checks the screens, the
 * requests and the stored tokens. Each test builds a Device and replays step strings: taps, dialog
 * choices, typed text. It then reads the foreground activity, the request log from
 * StubServer.takeRequests and the account preferences. MILLER_LOGS_OUT is a shared step list that
 * signs in and walks to the settings' logout row, leaving the confirmation dialog up for the test
 * to answer.
 */
package com.kakao.channel.common.scheme;

import static com.kakao.channel.home.drawer.DrawerTest.BAKER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.TextView;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.account.AccountInfoFragmentActivity;
import com.kakao.channel.anteroom.ChannelIntroFragment;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.login.LoginSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Logout from the drawer's account: the confirmation, POST /sp/logout, the tokens gone, sign-in;
 * from the settings, the account kept on the sign-in screen, and the next account's sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends WithStubServer {
    /** From Miller's channel home, the settings' logout, the account kept or not. */
    private static final String[] MILLER_LOGS_OUT = StubServer.signIn("miller@channel.example",
            "tap:channel_name", "open:storychannel://setting", "row:elv_setting:20");

    /**
     * Reads the text of a view in the current foreground activity; the view must exist and be a
     * TextView, or the cast or the call fails.
     */
    private static String text(Device device, int id) {
        return ((TextView) device.foreground().findViewById(id)).getText().toString();
    }

    @Test
    public void logoutAsksFirstThenSignsOutOnTheServerAndHere() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        // Opens the drawer, takes its first row (the account screen), presses logout and cancels
        // the dialog, so no logout may have been sent yet.
        device.play("menu:android:home", "wait", "row:drawer_list_view:0", "wait", "tap:btn_submit", "dialog:cancel");
        assertTrue(device.foreground() instanceof AccountInfoFragmentActivity);
        // Taking the requests here also empties the log, so the check after the real logout sees
        // only what that logout sent.
        assertFalse(StubServer.takeRequests().contains("POST channel-api.example/sp/logout 200"));

        device.play("tap:btn_submit", "dialog:log out");

        assertTrue(device.foreground() instanceof LoginSelectorActivity);
        List<String> requests = StubServer.takeRequests();
        // The request list is the failure message, so a missing call shows everything that was
        // sent instead.
        assertTrue(requests.toString(), requests.contains("POST channel-api.example/sp/logout 200"));
        // TextUtils.isEmpty is true for null and for an empty string, so either way of clearing a
        // token passes.
        assertTrue(TextUtils.isEmpty(AccountPreference.getInstance().getAccessToken()));
        assertTrue(TextUtils.isEmpty(AccountPreference.getInstance().getRefreshToken()));
    }

    @Test
    public void anotherAccountIsRefusedTheStoredChannelAndLandsOnItsOwnIntro() throws Throwable {
        Device device = new Device();
        device.play(MILLER_LOGS_OUT);
        // After MILLER_LOGS_OUT is confirmed, the BAKER account signs in on the same device, where
        // the previous account's channel is still stored.
        device.play("dialog:log out", "type:et_email=baker@channel.example", "type:et_password=" + StubServer.PASSWORD, "tap:btn_login");
        // The server answers 403 for channel 11, the stored channel, and the app shows the refusal
        // message.
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/profiles/11 403"));
        assertEquals("You do not manage this channel.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Dismissing the refusal lands on the intro of the signed-in account's own channel instead
        // of the stored one.
        device.play("dialog:ok");
        HomeActivity home = (HomeActivity) device.foreground();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChannelIntroFragment);
        assertEquals("Morning Bakery", text(device, R.id.channel_name));
    }

    @Test
    public void theSignInScreenShowsTheAccountKeptAtLogoutOnly() throws Throwable {
        Device device = new Device();
        device.play(MILLER_LOGS_OUT);
        // Ticking cb_save before confirming keeps the account, so the sign-in screen opens with
        // its email filled in.
        device.play("tap:cb_save", "dialog:log out");
        assertEquals("miller@channel.example", text(device, R.id.et_email));

        // The second logout is confirmed without touching cb_save, so nothing is kept and the
        // email field stays empty.
        device.play("type:et_password=" + StubServer.PASSWORD, "tap:btn_login", "open:storychannel://setting", "row:elv_setting:20",
                "dialog:log out");
        assertTrue(device.foreground() instanceof LoginSelectorActivity);
        assertEquals("", text(device, R.id.et_email));
    }
}
