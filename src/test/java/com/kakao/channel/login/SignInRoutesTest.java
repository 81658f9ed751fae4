/*
 * Covers sign-up and each route the account check sends a signed-in account down, one seeded
 * account per route. Every test starts from signIn, which grants the permission, types a login and
 * the stub server's shared password, and taps the chosen button. Tests then read the foreground
 * activity, the latest dialog's message and the requests StubServer recorded. Some tests also
 * check the stored account state, such as the refresh token or the email.
 */
package com.kakao.channel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.account.SMSDialogActivity;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.login.register.EmailRequireWebActivity;
import com.kakao.channel.login.register.KakaoStorySignUpGuideActivity;
import com.kakao.channel.login.register.PolicyGuideActivity;
import com.kakao.channel.login.register.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Sign-up, and the routes the account check's answers take a signed-in account on (the stub
 * server seeds one account for each).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRoutesTest extends WithStubServer {
    /**
     * The login may be an email or a phone number. The device is returned so the test can play
     * more steps on it.
     */
    private static Device signIn(String login, String button) throws Throwable {
        Device device = new Device();
        device.play("tap:button_request_permission", "dialog:Allow", "type:et_email=" + login,
                "type:et_password=" + StubServer.PASSWORD, "tap:" + button);
        return device;
    }

    private static String dialogMessage() {
        // AlertDialog shows its message in the TextView with android.R.id.message, so this reads
        // the latest dialog's text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(int id) {
        // Resolves a string resource, so the assertions follow the app's own wording.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aNewUserSignsUpFromTheSignInScreenAndReachesHome() throws Throwable {
        Device device = signIn("newcomer@channel.example", "btn_signup");
        device.play("tap:agreement", "tap:privacy", "tap:btn_agree_and_proceed", "type:title=New Comer",
                "type:phone_number=010-5550-2301", "tap:nextstep", "type:cet_number={code}", "tap:btn_ok",
                "tap:button_request_permission");

        assertTrue(device.foreground() instanceof HomeActivity);
        List<String> requests = StubServer.takeRequests();
        // The email-required check has to come before the user is created.
        assertTrue(requests.toString(), requests.indexOf("GET channel-api.example/sp/profiles/email_required 200")
                < requests.indexOf("POST channel-api.example/sp/users 200"));
        assertTrue(requests.contains("GET channel-api.example/sp/settings/personal_profile 200"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheUserStaysSignedOut() throws Throwable {
        Device device = signIn("newcomer@channel.example", "btn_signup");
        device.play("tap:agreement", "tap:privacy", "tap:btn_agree_and_proceed", "type:title=New Comer",
                "type:phone_number=01055502301", "tap:nextstep");
        assertTrue(device.foreground() instanceof SMSDialogActivity);
        String sms = StubServer.takeMessages().get(0);
        // Takes the four characters that end one before the message's last character. For example,
        // a message ending in "1234." gives 1234.
        int code = Integer.parseInt(sms.substring(sms.length() - 5, sms.length() - 1));
        // Adding one modulo 10000 always gives a different four-digit code. 9999 wraps to 0, which
        // %04d formats as "0000".
        device.play(String.format("type:cet_number=%04d", (code + 1) % 10000), "tap:btn_ok");

        assertTrue(device.foreground() instanceof SignupActivity);
        // The server refuses to create the user, so the app stays on sign-up with the error
        // dialog.
        assertTrue(StubServer.takeRequests().contains("POST channel-api.example/sp/users 400"));
        assertEquals("The code is wrong or has expired. Ask for a new one.", dialogMessage());
    }

    @Test
    public void anAccountWithNoChannelUserIsSentToSignUp() throws Throwable {
        Device device = signIn("newcomer@channel.example", "btn_login");
        device.play("tap:button_request_permission");

        // sign-up opens with its terms screen over it
        assertTrue(device.foreground() instanceof PolicyGuideActivity);
        // A 403 from the account check is what opens sign-up here.
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/settings/personal_profile 403"));
        device.play("back"); // leaving the terms leaves sign-up: signed out, back at sign-in
        assertTrue(device.foreground() instanceof LoginSelectorActivity);
    }

    @Test
    public void anUnverifiedAddressIsVerifiedThroughTheMailedLinkThenHome() throws Throwable {
        Device device = signIn("unverified@channel.example", "btn_login");
        device.play("tap:button_request_permission");
        // Compares classes exactly, so a subclass would fail.
        assertEquals(EmailValidationActivity.class, device.foreground().getClass());

        device.play("tap:btn_submit");
        assertEquals(text(R.string.message_email_not_verified), dialogMessage());

        // Closes the dialog, has the mail sent again, follows its link, comes back and submits
        // again.
        device.play("dialog:OK", "tap:btn_send_email", "open:{link}", "back", "tap:btn_submit");
        assertTrue(device.foreground() instanceof HomeActivity);
        assertTrue(StubServer.takeRequests().contains("GET www.channel.example/verify_email 200"));
    }

    @Test
    public void anAccountWithNoEmailGivesOneOnTheSignInServersPageThenHome() throws Throwable {
        Device device = signIn("01055502303", "btn_login");
        device.play("tap:button_request_permission");
        assertEquals(text(R.string.login_require_email), dialogMessage());

        device.play("dialog:OK", "type:email=phone.only@channel", "link:Add the address"); // malformed: the page again
        assertTrue(device.foreground() instanceof EmailRequireWebActivity);
        // The page is loaded again with the malformed address URL-encoded, with @ as %40.
        assertTrue(device.webPages().get(0).contains("email=phone.only%40channel"));

        device.play("type:email=phone.only@channel.example", "link:Add the address");
        assertTrue(device.foreground() instanceof HomeActivity);
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/settings/personal_profile 200"));
        // the account check's answer: the address the server keeps for the account
        assertEquals("phone.only@channel.example", AccountPreference.getInstance().getAccountModel().getEmail());
    }

    @Test
    public void anAccountWithNoStoryProfileGetsTheGuide() throws Throwable {
        Device device = signIn("nostory@channel.example", "btn_login");
        device.play("tap:button_request_permission");
        assertEquals(KakaoStorySignUpGuideActivity.class, device.foreground().getClass());

        device.play("tap:btn_submit"); // still no profile: the guide again
        assertEquals(KakaoStorySignUpGuideActivity.class, device.foreground().getClass());
    }

    @Test
    public void aMovedAccountIsToldAndSignedOut() throws Throwable {
        Device device = signIn("moving@channel.example", "btn_login");
        device.play("tap:button_request_permission");
        assertEquals(text(R.string.message_guide_migration), dialogMessage());

        device.play("dialog:OK");
        assertTrue(device.foreground() instanceof LoginSelectorActivity);
        // TextUtils.isEmpty is true for both null and "", so either form of a cleared token
        // passes.
        assertTrue(TextUtils.isEmpty(AccountPreference.getInstance().getRefreshToken()));
    }

    @Test
    public void aRefreshTokenTheServerRefusesEndsTheSession() throws Throwable {
        Device device = signIn("brief@channel.example", "btn_login"); // its first call is refused

        assertTrue(device.foreground() instanceof LoginSelectorActivity);
        List<String> requests = StubServer.takeRequests();
        // The token refresh's refusal.
        int refused = requests.indexOf("POST login.example/oauth/token 400");
        // refused > 0 means the refusal was found and was not the first call. At least one call
        // before it must have got a 401.
        assertTrue(requests.toString(), refused > 0 && String.join(",", requests.subList(0, refused)).contains(" 401"));
        assertTrue(TextUtils.isEmpty(AccountPreference.getInstance().getRefreshToken()));
    }
}
