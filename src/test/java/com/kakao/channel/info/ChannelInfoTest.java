/*
 * Drives the channel info hub and its editors end to end under Robolectric, against the stub
 * server that WithStubServer starts and whose rule puts it back to the seed before each test. Each
 * test signs in the second seeded account and reaches channel 12's home through bakerHome, then
 * plays more steps on a Device. It checks the foreground activity's views, the latest dialog or
 * toast, and the request log that StubServer.takeRequests drains. Because takeRequests clears what
 * it returns, a call part-way through a test makes the later checks see only what happened after
 * it, and order checks compare positions within one drained list.
 */
package com.kakao.channel.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kakao.base.BaseStringKeySet;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.anteroom.ChannelIntroFragment;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The channel's info hub and its editors, run by the seed's master of channel 12 from home.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest extends WithStubServer {
    /** The second account, from the launcher to channel 12's home. */
    public static final String[] BAKER_HOME = StubServer.signIn("baker@channel.example", "tap:channel_name");

    /**
     * Reads the shown text of a TextView by id in the given activity; an id that names another
     * kind of view fails the cast, and an id not in the layout gives a NullPointerException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Plays the sign-in and the tap into channel 12's home, then drains the request log, so a
     * caller's later takeRequests holds only what its own steps caused.
     */
    static Device bakerHome() throws Throwable {
        Device device = new Device();
        device.play(BAKER_HOME);
        StubServer.takeRequests();
        return device;
    }

    @Test
    public void theHubShowsTheSettingsAndTheSearchToggleReachesTheServer() throws Throwable {
        Device device = bakerHome();
        // The search toggle is tapped once, then back and a second tap on manage_info load the hub
        // again, so the state checked below is what the second load shows.
        device.play("tap:manage_info", "tap:cb_id_searchable", "back", "tap:manage_info");

        Activity hub = device.foreground();
        assertTrue(hub instanceof ChannelInfoActivity);
        assertEquals("Morning Bakery", text(hub, R.id.tv_name));
        assertFalse(((CheckBox) hub.findViewById(R.id.cb_id_searchable)).isChecked());
        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.toString(), requests.contains("PUT channel-api.example/sp/settings/profiles/12/story_id 200"));
        // Counting the exact line with status 200 makes the check fail if either hub load failed
        // or a third one happened.
        assertEquals(requests.toString(), 2, requests.stream().filter(r -> r.equals("GET channel-api.example/sp/settings/profiles/12 200")).count());
    }

    @Test
    public void theSettingsLinkOpensTheHub() throws Throwable {
        Device device = bakerHome();
        // The deep link alone opens the hub, with no tap on manage_info.
        device.play("open:storychannel://channels/12/settings");
        assertTrue(device.foreground() instanceof ChannelInfoActivity);
        assertEquals("Morning Bakery", text(device.foreground(), R.id.tv_name));
    }

    @Test
    public void aRenameShowsOnTheHubAndHome() throws Throwable {
        Device device = bakerHome();
        // The OK confirms the dialog that follows tv_next before the rename is saved.
        device.play("tap:manage_info", "tap:name_box", "type:et_phone=Morning Oven", "tap:tv_next", "dialog:OK");

        assertEquals("Morning Oven", text(device.foreground(), R.id.tv_name));
        device.play("back");
        assertEquals("Morning Oven", text(device.foreground(), R.id.title));
        List<String> requests = StubServer.takeRequests();
        // indexOf gives -1 for an absent line, so a missing search still passes as long as the
        // save is logged, while a missing save makes its -1 fail the check.
        assertTrue(requests.indexOf("POST channel-api.example/sp/profiles/name/search 200")
                < requests.indexOf("POST channel-api.example/sp/settings/profiles/12/name 200"));
    }

    @Test
    public void aNameThatIsReviewedWarnsWaitsAndRefusesTheNextRename() throws Throwable {
        Device device = bakerHome();
        // With this name tv_next brings up a warning before anything is saved; the first OK below
        // accepts it and the second closes the dialog after it.
        device.play("tap:manage_info", "tap:name_box", "type:et_phone=Oven Shop", "tap:tv_next");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the warning, OK or Cancel
        device.play("dialog:OK", "dialog:OK");

        Activity hub = device.foreground();
        assertEquals("Oven Shop", text(hub, R.id.tv_name));
        // The bracketed label, after a leading space, marks the shown name as under examination.
        assertEquals(" " + hub.getString(R.string.label_examination_with_bracket), text(hub, R.id.tv_name_extra));
        StubServer.takeRequests();
        // The log was drained just above, so the check below looks only at this second rename,
        // which must send nothing whose path holds /name.
        device.play("tap:name_box", "type:et_phone=Oven", "tap:tv_next");
        assertEquals(hub.getString(R.string.message_examining), ShadowToast.getTextOfLatestToast());
        assertFalse(StubServer.takeRequests().toString().contains("/name"));
        device.play("back", "back");
        // Home still shows the name from before the rename, while the hub showed the name under
        // examination.
        assertEquals("Morning Bakery", text(device.foreground(), R.id.title));
    }

    @Test
    public void aNameIsAtMostFifteenCharacters() throws Throwable {
        Device device = bakerHome();
        // "The Morning Bakery Co" has 21 characters; only its first 15, "The Morning Bak", are
        // kept.
        device.play("tap:manage_info", "tap:name_box", "type:et_phone=The Morning Bakery Co", "tap:tv_next", "dialog:OK");
        assertEquals("The Morning Bak", text(device.foreground(), R.id.tv_name));
    }

    @Test
    public void theStatusMessageIsSavedAndShownOnTheHubAndHome() throws Throwable {
        Device device = bakerHome();
        // Unlike the rename, no dialog step follows tv_next here.
        device.play("tap:manage_info", "tap:status_message_box", "type:edit_text=Rye on Tuesdays.", "tap:tv_next");

        assertEquals("Rye on Tuesdays.", text(device.foreground(), R.id.tv_status_message));
        device.play("back");
        assertEquals("Rye on Tuesdays.", text(device.foreground(), R.id.message));
        // contains needs the exact line, so a status other than 200 fails it.
        assertTrue(StubServer.takeRequests().contains("PUT channel-api.example/sp/settings/profiles/12/status_message 200"));
    }

    @Test
    public void theContactNoteRefusesAnInvalidMailThenSavesItsFields() throws Throwable {
        Device device = bakerHome();
        // Each field is opened by its row, typed into the shared edit_text and confirmed with
        // tv_next; the last tv_next sends the note with the bad mail still in it.
        device.play("tap:manage_info", "tap:note_box", "tap:site", "type:edit_text=www.morning-bakery.example", "tap:tv_next",
                "tap:email", "type:edit_text=hello at bakery", "tap:tv_next", "tap:address", "type:edit_text=12 Mill Road",
                "tap:tv_next", "tap:tv_next");
        // Only the end of the dialog's message is pinned, so other text may come before it.
        assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText()
                .toString().endsWith("Enter an e-mail address like name@example.com."));
        // The editor stays open after the refusal, so the fields can be corrected in place.
        assertTrue(device.foreground() instanceof ChannelNoteInfoActivity);

        // Only the mail is typed again; the site and address from before stay on the screen and go
        // out with it.
        device.play("dialog:OK", "tap:email", "type:edit_text=hello@bakery.example", "tap:tv_next", "tap:tv_next");
        assertEquals(device.foreground().getString(R.string.using), text(device.foreground(), R.id.tv_note));
        device.play("tap:note_box");
        Activity note = device.foreground();
        assertEquals("http://www.morning-bakery.example", text(note, R.id.et_site));
        assertEquals("hello@bakery.example", text(note, R.id.et_mail));
        assertEquals("12 Mill Road", text(note, R.id.et_address));
    }

    @Test
    public void aSiteThatIsNoAddressIsRefused() throws Throwable {
        Device device = bakerHome();
        device.play("tap:manage_info", "tap:note_box", "tap:site", "type:edit_text=bakery", "tap:tv_next", "tap:tv_next");
        assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText()
                .toString().endsWith("Enter an address like https://www.example.com."));
        // Here the refusal also shows in the log, as a 400 answer to the PUT of the notes.
        assertTrue(StubServer.takeRequests().contains("PUT channel-api.example/sp/settings/profiles/12/notes 400"));
    }

    /**
     * The six business fields in order, each opened by its row, typed and confirmed; both business
     * tests play them before their own steps.
     */
    private static final String[] BIZ_FIELDS = {"tap:l_company_name", "type:edit_text=Morning Bakery Ltd", "tap:tv_next",
            "tap:l_rep_name", "type:edit_text=Baker", "tap:tv_next", "tap:l_address", "type:edit_text=12 Mill Road", "tap:tv_next",
            "tap:l_phone", "type:edit_text=02-555-0134", "tap:tv_next", "tap:l_email", "type:edit_text=hello@bakery.example",
            "tap:tv_next", "tap:l_corp_no", "type:edit_text=123-45-67890", "tap:tv_next"};

    /**
     * The message of the latest alert dialog, for tests that compare its whole text.
     */
    static String dialogMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void businessInfoIsSavedWithTheSellerTypeAndAgreementThenTurnedOff() throws Throwable {
        Device device = bakerHome();
        // Ticking cb_use_actionbutton turns the business info on before its fields are filled.
        device.play("tap:manage_info", "tap:biz_info_box", "tap:cb_use_actionbutton");
        device.play(BIZ_FIELDS);
        // The first seller-type row is picked and a report number typed, then the privacy
        // agreement is accepted before the final tv_next and OK.
        device.play("tap:l_comm_sell_number", "tap:et_seller_type", "row:android:select_dialog_listview:0",
                "type:et_report_no=2026-0001", "tap:tv_next", "tap:l_privacy_agreement", "tap:btn_submit", "tap:tv_next", "dialog:OK");
        assertEquals(device.foreground().getString(R.string.using), text(device.foreground(), R.id.tv_biz_info));

        device.play("tap:biz_info_box");
        Activity biz = device.foreground();
        assertEquals("123-45-67890", text(biz, R.id.et_corp_no));
        // Row 0 of the seller-type list is read back as SellerType.COMM_SELL's name.
        assertEquals(SellerType.COMM_SELL.name, text(biz, R.id.et_comm_sell_number));
        // Unticking the box and two OKs turn the business info off.
        device.play("tap:cb_use_actionbutton", "dialog:OK", "dialog:OK");
        assertEquals(device.foreground().getString(R.string.not_used), text(device.foreground(), R.id.tv_biz_info));
        List<String> requests = StubServer.takeRequests();
        // The GET answers 404 before anything is saved, then the POST stores the info and the
        // DELETE removes it; containsAll checks only that each line is present, not their order.
        assertTrue(requests.toString(), requests.containsAll(List.of("GET channel-api.example/sp/settings/profiles/12/biz_info 404",
                "POST channel-api.example/sp/settings/profiles/12/biz_info 200", "DELETE channel-api.example/sp/settings/profiles/12/biz_info 200")));
    }

    @Test
    public void businessInfoNeedsTheAgreementAndAValidNumber() throws Throwable {
        Device device = bakerHome();
        device.play("tap:manage_info", "tap:biz_info_box", "tap:cb_use_actionbutton");
        device.play(BIZ_FIELDS);
        // The number is replaced with five digits and the second seller-type row picked, with the
        // agreement still unticked when tv_next is tapped.
        device.play("tap:l_corp_no", "type:edit_text=12345", "tap:tv_next", "tap:l_comm_sell_number", "tap:et_seller_type",
                "row:android:select_dialog_listview:1", "tap:tv_next", "tap:tv_next");
        assertEquals("개인정보 수집 동의는 필수입니다.", ShadowToast.getTextOfLatestToast());
        // The missing agreement stops the save before any POST of the business info.
        assertFalse(StubServer.takeRequests().toString().contains("POST channel-api.example/sp/settings/profiles/12/biz_info"));

        device.play("tap:l_privacy_agreement", "tap:btn_submit", "tap:tv_next");
        // Once the agreement is given, the five-digit number is refused with the field's name in
        // brackets, and the editor stays open.
        assertEquals("[사업자번호] A business number has ten digits.", dialogMessage());
        assertTrue(device.foreground() instanceof BizInfoSettingActivity);
    }

    @Test
    public void theActionButtonTurnsToACallIsSavedFromTheLeavingMenuAndIsDeleted() throws Throwable {
        Device device = bakerHome();
        // The third format row is chosen and a number typed; back then shows a list whose first
        // row saves, so the save comes from leaving rather than from tv_next.
        device.play("tap:manage_info", "tap:action_button_setting", "tap:et_child_category", "row:android:select_dialog_listview:2",
                "tap:et_tel", "type:edit_text=02-555-0134", "tap:tv_next", "back", "row:android:select_dialog_listview:0");
        assertTrue(device.foreground() instanceof ChannelInfoActivity);

        device.play("tap:action_button_setting");
        // Opening the editor again shows the stored format by TEL's name and the saved number.
        assertEquals(ActionButtonSettingActivity.ActionButtonFormat.TEL.name, text(device.foreground(), R.id.et_child_category));
        assertEquals("02-555-0134", text(device.foreground(), R.id.et_tel));
        device.play("tap:cb_use_actionbutton", "dialog:OK", "dialog:OK");
        assertEquals(device.foreground().getString(R.string.not_used), text(device.foreground(), R.id.tv_action_button_setting));
        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.toString(), requests.containsAll(List.of("POST channel-api.example/sp/settings/profiles/12/call2action 200",
                "DELETE channel-api.example/sp/settings/profiles/12/call2action 200")));
    }

    @Test
    public void anAppDownloadButtonNeedsTheStoreAddresses() throws Throwable {
        Device device = bakerHome();
        // The fourth parent row and second child row are picked and only the Android address is
        // given, so the final tv_next is refused for the missing iPhone address.
        device.play("tap:manage_info", "tap:action_button_setting", "tap:et_parent_category", "row:android:select_dialog_listview:3",
                "tap:et_child_category", "row:android:select_dialog_listview:1", "tap:et_android_download_url",
                "type:edit_text=https://play.example/bakery", "tap:tv_next", "tap:tv_next");
        assertEquals("[아이폰 다운로드 URL] Enter the app's address in its store.", dialogMessage());

        // With both addresses the save goes through and the editor closes back to the hub.
        device.play("dialog:OK", "tap:et_ios_download_url", "type:edit_text=https://apps.example/bakery", "tap:tv_next", "tap:tv_next");
        assertTrue(device.foreground() instanceof ChannelInfoActivity);
        device.play("tap:action_button_setting");
        assertEquals(ActionButtonSettingActivity.ActionButtonType.APP.name, text(device.foreground(), R.id.et_parent_category));
        // The iPhone address typed after the refusal is the one stored and shown.
        assertEquals("https://apps.example/bakery", text(device.foreground(), R.id.et_ios_download_url));
        device.play("tap:et_parent_category"); // the stored name is the one marked in the list
        assertEquals(ActionButtonSettingActivity.ActionButtonType.APP.ordinal(),
                ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void aCouponIsUsedAfterTheConfirmationAndOneAtATimeAndTheRowHidesWithoutCoupons() throws Throwable {
        Device device = bakerHome();
        // The network is off when the coupon row at index 1 is chosen and confirmed, so that try
        // is logged as dropped.
        device.play("tap:manage_info", "tap:follow_feed_coupon_setting", "network:off", "row:list:1", "dialog:OK");
        assertEquals(View.VISIBLE, device.foreground().findViewById(R.id.error_retry).getVisibility()); // offered again, once
        // With the network back, the retry is tapped and the row at index 2 chosen; the dialog
        // checked below says a coupon is already in use.
        device.play("network:on", "tap:error_retry", "row:list:2");
        assertEquals(device.foreground().getString(R.string.message_follow_feed_coupon_already_using), dialogMessage());
        device.play("dialog:OK", "back");

        assertEquals(device.foreground().getString(R.string.using), text(device.foreground(), R.id.tv_follow_feed_coupon_setting));
        List<String> requests = StubServer.takeRequests();
        // Each line is counted exactly, so a second dropped or a second successful POST of a
        // coupon fails the test.
        assertEquals(requests.toString(), 1, requests.stream().filter(r -> r.equals("POST channel-api.example/sp/profiles/12/coupon dropped")).count());
        assertEquals(requests.toString(), 1, requests.stream().filter(r -> r.equals("POST channel-api.example/sp/profiles/12/coupon 200")).count());
        // After the server:coupons-end step, leaving and opening the hub again loads it afresh,
        // and the coupon row is then hidden.
        device.play("server:coupons-end", "back", "tap:manage_info");
        assertEquals(View.GONE, device.foreground().findViewById(R.id.follow_feed_coupon_setting).getVisibility());
    }

    @Test
    public void theMasterDeletesTheChannelAfterThePasswordCheck() throws Throwable {
        Device device = bakerHome();
        // A wrong password brings up the mismatch dialog, and the check below makes sure no DELETE
        // was sent.
        device.play("tap:manage_info", "tap:remove_box", "type:et_password=wrong", "tap:btn_submit");
        assertEquals(device.foreground().getString(R.string.error_message_for_not_matched_account2), dialogMessage());
        assertFalse(StubServer.takeRequests().toString().contains("DELETE"));

        // The right password is the seed's, the value StubServer.PASSWORD holds.
        device.play("dialog:OK", "type:et_password=channel1234", "tap:btn_submit");
        HomeActivity home = (HomeActivity) device.foreground();
        // After the delete, home shows the intro fragment in its content frame.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChannelIntroFragment);
        assertEquals("Morning Bakery 채널이 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
        List<String> requests = StubServer.takeRequests();
        // The token POST must come before the DELETE of the channel; as with any indexOf order
        // check, a missing token line gives -1 and still passes.
        assertTrue(requests.toString(), requests.indexOf("POST login.example/oauth/token 200")
                < requests.indexOf("DELETE channel-api.example/sp/profiles/12 200"));
    }

    @Test
    public void theCategoryIsPickedParentThenChildSavedAndShown() throws Throwable {
        Device device = bakerHome();
        // Picking parent row 1 clears the child field, as the check below shows.
        device.play("tap:manage_info", "tap:category_box", "tap:et_parent_category", "row:android:select_dialog_listview:1");
        assertEquals("", text(device.foreground(), R.id.et_child_category)); // a new parent asks for its child again
        device.play("tap:et_child_category", "row:android:select_dialog_listview:1", "tap:tv_next");

        // The hub shows parent and child on two lines.
        assertEquals("Shopping\nBooks", text(device.foreground(), R.id.tv_category));
        List<String> requests = StubServer.takeRequests();
        // The child list is fetched from categories/4 before the PUT saves the choice.
        assertTrue(requests.toString(), requests.indexOf("GET channel-api.example/sp/categories/4 200")
                < requests.indexOf("PUT channel-api.example/sp/settings/profiles/12/category 200"));
    }

    @Test
    public void eachKeywordIsCheckedAsItsFieldIsLeftAndARefusedOneIsNotSaved() throws Throwable {
        Device device = bakerHome();
        // Keyword 3 is typed before keyword 1, so moving to field 1 leaves field 3 and runs its
        // check.
        device.play("tap:manage_info", "tap:keyword_box", "type:channelKeyword3=free", "type:channelKeyword1=sourdough");
        Activity keywords = device.foreground();
        assertEquals(keywords.getString(R.string.can_not_use), text(keywords, R.id.tv_keyword3_check));
        // Saving with a refused keyword shows the reason in a toast and keeps the editor open.
        device.play("tap:tv_next");
        assertEquals("free: That keyword says nothing about the channel.", ShadowToast.getTextOfLatestToast());
        assertTrue(device.foreground() instanceof ChannelKeywordInfoActivity);

        // Typing into field 3 again leaves field 1, whose check then shows it usable.
        device.play("type:channelKeyword3=oven");
        assertEquals(keywords.getString(R.string.usable), text(keywords, R.id.tv_keyword1_check));
        device.play("tap:tv_next");
        // "bakery" was not typed in this test, yet it sits between the two typed keywords in the
        // saved list.
        assertEquals("sourdough\nbakery\noven", text(device.foreground(), R.id.tv_keyword));
    }

    @Test
    public void resetPasswordOpensTheSignInHostsPageWhichEndsWhenItIsDone() throws Throwable {
        Device device = bakerHome();
        // The reset is reached from the delete screen, which the password check belongs to.
        device.play("tap:manage_info", "tap:remove_box", "tap:btn_reset_password");
        assertTrue(device.foreground() instanceof KakaoPasswordResetActivity);
        assertTrue(device.webPages().get(0).contains(StringKeySet.os + "=" + BaseStringKeySet.android)); // no @Query: the whole base query
        // Following the page's link ends it, and a GET to a reset_password/mail path on
        // login.example is logged.
        device.play("link:Mail me the link");

        assertTrue(device.foreground() instanceof ChannelRemoveActivity);
        assertTrue(StubServer.takeRequests().stream().anyMatch(r -> r.startsWith("GET login.example/") && r.endsWith("/reset_password/mail 200")));
    }
}
