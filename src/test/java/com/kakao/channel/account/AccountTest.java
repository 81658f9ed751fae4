/*
 * Tests the account screens with an invited clerk account against the stub server: accepting an
 * invitation, changing the owner's phone with a texted code, saving extra contacts, and
 * withdrawal. Each test starts from account(), which signs in and opens the account deep link.
 * Results are checked on screen through texts, toasts and dialogs, and on the server through the
 * API.
 */
package com.kakao.channel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.login.LoginSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The account screen (the account link): the profile tab with the owner's phone and extra
 * contacts, the invitations tab and withdrawal. Clerk, invited by Corner Flowers' master, is its
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends WithStubServer {
    /**
     * The sign-in steps for the clerk account, which the stub server has invited to a channel.
     */
    private static final String[] CLERK = StubServer.signIn("clerk@channel.example");

    /**
     * Signs in, then opens the account deep link with the given suffix: "" for the profile tab or
     * "/invitations" for that tab.
     */
    private static Device account(String path) throws Throwable {
        Device device = new Device();
        device.play(CLERK);
        device.play("open:storychannel://account" + path);
        return device;
    }

    private static String text(Device device, int id) {
        // Reads the text of a view on the foreground screen; this throws if the id is not on that
        // screen.
        return ((TextView) device.foreground().findViewById(id)).getText().toString();
    }

    /** The titles of the drawer's rows. */
    private static List<String> drawer(Device device) {
        ListView list = device.foreground().findViewById(R.id.drawer_list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row from the adapter, so rows that are off screen count too; a row with
            // no title view gives null, so the positions still line up.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title);
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    @Test
    public void anAcceptedInvitationLeavesTheListAndItsChannelIsInTheDrawer() throws Throwable {
        Device device = account("/invitations");
        // The invitation shows the name of the inviting channel.
        assertEquals("Corner Flowers", text(device, R.id.channel_name));

        // After accepting, goes back and opens the drawer from the home button, then waits before
        // the drawer is read.
        device.play("tap:accept", "back", "menu:android:home", "wait");
        // Checked on the server through the API rather than on screen: no invitations are left.
        assertTrue(Api.CHANNEL_SERVICE.getInvitations().execute().body().isEmpty());
        assertTrue(drawer(device).contains("Corner Flowers"));
    }

    @Test
    public void theOwnersPhoneChangesOnlyWithTheTextedCode() throws Throwable {
        Device device = account("");
        device.play("tap:btn_modify_phone", "type:et_phone=010-5550-2308", "tap:btn_submit");
        // The confirm dialog shows the number as typed, followed by the check-number text.
        assertEquals("010-5550-2308" + device.foreground().getString(R.string.msg_check_phone_number),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The number is retyped without dashes; the code 0000 is refused with a toast.
        device.play("dialog:OK", "type:et_phone=01055502308", "tap:btn_submit", "type:cet_number=0000", "tap:btn_ok");
        assertEquals("The code is wrong or has expired. Ask for a new one.", ShadowToast.getTextOfLatestToast());
        // Asks again and types {code}, the texted code; after that the field shows the new number.
        device.play("tap:btn_submit", "type:cet_number={code}", "tap:btn_ok");
        assertEquals("01055502308", text(device, R.id.et_phone));
    }

    @Test
    public void extraContactsTheServerRefusesAreNotSavedAndSavedOnesShowOnReturn() throws Throwable {
        Device device = account("");
        // The server refuses 12345, and the app shows its save-error toast.
        device.play("tap:btn_modify_phone2", "type:edit_text=12345", "menu:action_save");
        assertEquals(device.foreground().getString(R.string.error_message_for_save_account_info), ShadowToast.getTextOfLatestToast());

        device.play("type:edit_text=010-5550-9999", "menu:action_save", "tap:btn_modify_mail");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, // the e-mail keyboard
                ((ClearableEditText) device.foreground().findViewById(R.id.edit_text)).getEditText().getInputType());
        device.play("type:edit_text=clerk.home@channel.example", "menu:action_save");
        // Both extras show on return, with the phone saved without its dashes.
        assertEquals("01055509999", text(device, R.id.et_phone2));
        assertEquals("clerk.home@channel.example", text(device, R.id.et_mail));
        // The e-mail is also stored on the server as the secondary e-mail.
        assertEquals("clerk.home@channel.example", Api.CHANNEL_SERVICE.getUserInfo().execute().body().getSecondaryEmail());
    }

    @Test
    public void aWithdrawnAccountIsSignedOutAndCannotSignInAgain() throws Throwable {
        Device device = account("");
        // Row 2 of the main tabs leads to withdrawal; submitting and confirming two dialogs ends
        // on the sign-in screen.
        device.play("row:psts_main:2", "wait", "tap:btn_submit", "dialog:OK", "dialog:OK");
        assertTrue(device.foreground() instanceof LoginSelectorActivity);

        device.play("type:et_email=clerk@channel.example", "type:et_password=" + StubServer.PASSWORD, "tap:btn_login");
        assertTrue(device.foreground() instanceof LoginSelectorActivity);
        // The server answers the token request for the withdrawn account with 400.
        assertTrue(StubServer.takeRequests().contains("POST login.example/oauth/token 400"));
    }
}
