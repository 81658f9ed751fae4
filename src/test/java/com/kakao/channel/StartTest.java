/*
 * Plays whole user journeys on a device against the stub server, then checks the foreground
 * screen, the saved access token and the server's request log. Each log entry reads as the method,
 * then the path, then the status. Tests that need a signed-in user reuse one step list for
 * sign-in.
 */
package com.kakao.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.kakao.channel.anteroom.ChannelIntroFragment;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.login.LoginSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start: launcher, permissions, sign-in with the stub server's account, the account check,
 * the terms, then home with the channel intro (the account has no channel).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithStubServer {
    /**
     * The sign-in steps, built once and replayed by each test that needs to start signed in.
     */
    private static final String[] SIGN_IN = StubServer.signIn(StubServer.EMAIL);

    @Test
    public void newUserSignsInAgreesToTheTermsAndReachesHome() throws Throwable {
        Device device = new Device();
        device.play(SIGN_IN);
        // Ticks both terms and then agrees; home is expected only after this step.
        device.play("tap:agreement", "tap:privacy", "tap:btn_agree_and_proceed");

        HomeActivity home = (HomeActivity) device.foreground();
        // The content frame must hold the intro fragment, not a channel page.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChannelIntroFragment);
        List<String> requests = StubServer.takeRequests();
        // The profile-settings call is refused with 403 before the agreement is posted, and the
        // same call is answered with 200 afterwards.
        assertTrue(requests.toString(), requests.indexOf("GET channel-api.example/sp/settings/personal_profile 403")
                < requests.indexOf("POST channel-api.example/sp/agreement 200"));
        assertTrue(requests.contains("GET channel-api.example/sp/settings/personal_profile 200"));
    }

    @Test
    public void aWrongPasswordShowsTheAppsErrorAndStaysOnSignIn() throws Throwable {
        Device device = new Device();
        // Follows the sign-in path but types a wrong password.
        device.play("tap:button_request_permission", "dialog:Allow", "type:et_email=" + StubServer.EMAIL,
                "type:et_password=wrong", "tap:btn_login");

        assertTrue(device.foreground() instanceof LoginSelectorActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String expected = RuntimeEnvironment.getApplication().getString(R.string.error_message_for_not_matched_account2);
        assertEquals(expected, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No token is kept after the failed sign-in; isEmpty covers both null and "".
        assertTrue(TextUtils.isEmpty(AccountPreference.getInstance().getAccessToken()));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() throws Throwable {
        Device device = new Device();
        device.play(SIGN_IN);
        device.play("tap:agreement", "tap:privacy", "tap:btn_agree_and_proceed");
        String before = AccountPreference.getInstance().getAccessToken();
        // From here the server rejects the tokens issued so far, and the log taken on the next
        // line is dropped so that only the requests made after reopening are examined.
        server.expireTokens();
        StubServer.takeRequests();

        device.play("open:" + MainActivity.class.getName());

        assertTrue(device.foreground() instanceof HomeActivity);
        List<String> requests = StubServer.takeRequests();
        String refused = null;
        // The first request answered with 401 is taken as the refused call.
        for (String request : requests) {
            if (request.endsWith(" 401")) {
                refused = request;
                break;
            }
        }
        assertNotNull(requests.toString(), refused);
        int refreshed = requests.indexOf("POST login.example/oauth/token 200");
        // The token refresh must come after the refusal.
        assertTrue(requests.toString(), refreshed > requests.indexOf(refused));
        assertTrue(requests.toString(), requests.subList(refreshed, requests.size())
                .contains(refused.substring(0, refused.length() - 3) + "200"));
        // The refresh must have saved a different token.
        assertTrue(!before.equals(AccountPreference.getInstance().getAccessToken()));
    }
}
