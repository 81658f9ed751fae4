/*
 * Each test reaches the write screen through shared steps from the media picker tests and plays
 * the user's steps. It then checks the result on screen and also reads channel 12's feed or
 * settings straight from the channel API, so what the server stored is verified apart from the
 * screens. Requests recorded by the stub server show the order in which uploads, posts and edits
 * were sent. Gallery images are written as files into a temporary folder per test.
 */
package com.kakao.channel.posting;

import static com.kakao.channel.media.picker.MediaPickerTest.TO_THE_WRITE_SCREEN;
import static com.kakao.channel.media.picker.MediaPickerTest.image;
import static com.kakao.channel.media.picker.MediaPickerTest.thumbnails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.article.ArticleDetailActivity;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.SettingsActivityModel;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.posting.model.WriteArticleModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Writing a post in the second account's channel (12): the write screen, the posting service in the
 * background, and what the channel's feed shows afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class PostingTest extends WithStubServer {
    /**
     * Holds the gallery image files written by image(...); JUnit creates a fresh folder before
     * each test and deletes it afterwards.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fetches channel 12's stored feed with a blocking API call; the tests read index 0 as the
     * newest post.
     */
    private static List<ActivityModel> feed() throws Exception {
        return Api.CHANNEL_SERVICE.getFeed(12, null, 10, null).execute().body();
    }

    /**
     * Reads the latest dialog's text through the platform's message view id.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aPostWithATitleTextAndImagesIsSentInTheBackgroundAndTopsTheFeed() throws Throwable {
        Device device = new Device();
        // Two images are put into the device gallery before the write screen opens, so the picker
        // lists them as its first two rows.
        device.play("gallery:" + image(folder, "rye.png", 0xFF8B4513, 60), "gallery:" + image(folder, "roll.png", 0xFFF2D7A6, 5));
        device.play(TO_THE_WRITE_SCREEN);
        // Picks both images, passes the picker and the edit step, fills in title and content, and
        // posts.
        device.play("tap:btn_ch_write_addphoto", "row:gv_images:0", "row:gv_images:1", "tap:tv_next", "tap:bt_next",
                "type:activity_title=Fresh rolls", "type:et_content=Rolls are out, ask @Baker", "tap:tv_next");

        // Home is in front once the steps end, while the post is sent in the background.
        assertTrue(device.foreground() instanceof HomeActivity);
        List<String> requests = StubServer.takeRequests();
        // The post's request must come after the last image upload, and the profile must be
        // fetched again after the post.
        int posted = requests.indexOf("POST channel-api.example/sp/profiles/12/activities 200");
        assertTrue(requests.toString(), posted > requests.lastIndexOf("POST image-upload.example/up/32/ 200"));
        assertTrue(requests.toString(), requests.subList(posted, requests.size()).contains("GET channel-api.example/sp/profiles/12 200"));
        ActivityModel post = feed().get(0);
        assertEquals("Fresh rolls", post.getActivityTitle());
        assertEquals("Rolls are out, ask @Baker", post.getContent().trim());
        assertEquals(2, post.getMedia().size());
        assertEquals(64, post.getMedia().get(1).getWidth());
        // The first image's stored address points at the upload service's download path, not at
        // the local file.
        assertTrue(((ImageMedia) post.getMedia().get(0)).getUrl().startsWith("https://image-upload.example/dn/img"));
    }

    @Test
    public void aRefusedTitleShowsTheServersMessageAndAnEmptyPostIsNotSent() throws Throwable {
        Device device = new Device();
        device.play(TO_THE_WRITE_SCREEN);
        // Posting with nothing filled in stops at a dialog, before any request is sent.
        device.play("tap:tv_next");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_message_for_not_enough_info), dialogMessage());

        // The long title is sent to the server's title validation, which answers 400, and the
        // server's message is shown.
        device.play("dialog:OK", "type:activity_title=A title far too long for the channel to take", "type:et_content=Hello",
                "tap:tv_next");
        assertEquals("A title may have 40 characters at most.", dialogMessage());
        assertTrue(device.foreground() instanceof WriteArticleActivity);
        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.toString(), requests.contains("POST channel-api.example/sp/settings/validation/title 400"));
        // No post was sent, so the seeded post still heads the feed.
        assertFalse(requests.toString(), requests.contains("POST channel-api.example/sp/profiles/12/activities 200"));
        assertEquals("Our rye recipe", feed().get(0).getActivityTitle());
    }

    @Test
    public void aDraftComesBackWhenWritingAgainAndIsGoneOncePosted() throws Throwable {
        Device device = new Device();
        device.play("gallery:" + image(folder, "rye.png", 0xFF8B4513, 60));
        device.play(TO_THE_WRITE_SCREEN);
        // Going back with content filled in offers a draft, which is saved; opening the write
        // screen again offers it back, and OK accepts it.
        device.play("tap:btn_ch_write_addphoto", "row:gv_images:0", "tap:tv_next", "tap:bt_next", "type:activity_title=Draft",
                "type:et_content=Half written", "back", "dialog:Save draft", "tap:write", "dialog:OK");

        WriteArticleActivity write = (WriteArticleActivity) device.foreground();
        assertEquals("Draft", ((TextView) write.findViewById(R.id.activity_title)).getText().toString());
        assertEquals("Half written", ((TextView) write.findViewById(R.id.et_content)).getText().toString().trim());
        // The draft brought back its single picked photo.
        assertEquals(1, thumbnails(write.findViewById(R.id.hsv_thumbnail)));

        // Once the draft is posted, the write screen opens empty, so the draft is gone.
        device.play("tap:tv_next", "tap:write");
        assertTrue(device.foreground() instanceof WriteArticleActivity);
        assertEquals("", ((TextView) device.foreground().findViewById(R.id.activity_title)).getText().toString());
        assertEquals("Draft", feed().get(0).getActivityTitle());
    }

    @Test
    public void aScheduledPostWaitsAsideFromTheFeed() throws Throwable {
        Device device = new Device();
        device.play(TO_THE_WRITE_SCREEN);
        // ib_book opens the post-time screen; accepting the offered time and confirming schedules
        // the post instead of sending it to the feed.
        device.play("type:et_content=Bake sale on Saturday", "tap:ib_book", "tap:l_time", "dialog:OK", "tap:btn_ok", "tap:tv_next");

        assertTrue(device.foreground() instanceof HomeActivity);
        // The post goes to the scheduled endpoint and raises the home's scheduled count, while the
        // feed is left as seeded.
        assertTrue(StubServer.takeRequests().contains("POST channel-api.example/sp/profiles/12/scheduled/activities 200"));
        assertEquals("3", // two were seeded (api_scheduled.py)
                ((TextView) device.foreground().findViewById(R.id.delayed_post_count)).getText().toString());
        assertEquals("Our rye recipe", feed().get(0).getActivityTitle());
    }

    @Test
    public void aPostTimeIsThirtyMinutesToThirtyDaysAhead() throws Throwable {
        Device device = new Device();
        device.play(TO_THE_WRITE_SCREEN);
        device.play("type:et_content=Bake sale", "tap:ib_book", "tap:l_date");
        // 31 days ahead is past the 30-day limit, so confirming shows the date-limit toast.
        Calendar late = Calendar.getInstance();
        late.add(Calendar.DAY_OF_MONTH, 31);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(late.get(Calendar.YEAR), late.get(Calendar.MONTH),
                late.get(Calendar.DAY_OF_MONTH));
        device.play("dialog:OK", "tap:l_time", "dialog:OK", "tap:btn_ok");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reservation_date_limit), ShadowToast.getTextOfLatestToast());

        Calendar soon = Calendar.getInstance();
        // 10 minutes ahead is within the 30 minutes a scheduled post must lie ahead, so the
        // time-limit toast shows and the screen stays open.
        soon.add(Calendar.MINUTE, 10);
        device.play("tap:l_date");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(soon.get(Calendar.YEAR), soon.get(Calendar.MONTH),
                soon.get(Calendar.DAY_OF_MONTH));
        device.play("dialog:OK", "tap:l_time");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        device.play("dialog:OK", "tap:btn_ok");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reservation_time_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(device.foreground() instanceof PostTimeSettingActivity);

        // a date picked, another app in front and back again: the picked date stays
        device.play("tap:l_date");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(late.get(Calendar.YEAR), late.get(Calendar.MONTH),
                late.get(Calendar.DAY_OF_MONTH));
        device.play("dialog:OK", "open:mailto:baker@channel.example", "back", "tap:btn_ok");
        // The date-limit toast shows again, so the date picked before leaving the app survived the
        // return.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reservation_date_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostThatFailsOnTheNetworkIsOfferedAgainAndRetried() throws Throwable {
        Device device = new Device();
        device.play(TO_THE_WRITE_SCREEN);
        // With the network off, the post fails while the app is in front, and
        // NotificationDialogActivity offers a retry.
        device.play("type:et_content=Oven is hot", "network:off", "tap:tv_next");
        assertTrue(device.foreground() instanceof NotificationDialogActivity);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.desc_for_retry_posting), dialogMessage());

        // Confirming with the network back sends the same post again, and it reaches the feed.
        device.play("network:on", "dialog:OK");
        assertTrue(device.foreground() instanceof HomeActivity);
        assertEquals("Oven is hot", feed().get(0).getContent().trim());
    }

    @Test
    public void aPostThatFailsInTheBackgroundLeavesANotification() throws Throwable {
        Device device = new Device();
        device.play(TO_THE_WRITE_SCREEN);
        // the camera app in front of the app, which the post then fails behind
        device.play("tap:btn_ch_write_addphoto", "tap:fl_create_media", "dialog:Allow", "tap:fl_create_media", "network:off");
        // The post is built by hand for channel 12 with one text block and is handed straight to
        // the posting service while the camera app is in front.
        WriteArticleModel model = new WriteArticleModel(12);
        model.setMessage(Collections.singletonList(new DecoratorModel(DecoratorModel.Type.TEXT, "Closed today")));
        ActivityPostingService.start(model.getPostingModel());
        // Waiting lets the service run and fail.
        device.play("wait");

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification carries the posting-failed text.
        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_for_notification_posting_fail),
                failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping that notification with the network back and confirming its dialog sends the post
        // again.
        device.play("network:on", "notification:could not be uploaded", "dialog:OK");
        assertEquals("Closed today", feed().get(0).getContent().trim());
    }

    @Test
    @Config(qualifiers = "h640dp") // the feed's first post below the channel's header
    public void anEditedPostIsSentAndTheFeedShowsIt() throws Throwable {
        Device device = new Device();
        // All steps but the last are played, which stops on home with the feed shown rather than
        // opening the write screen.
        device.play(Arrays.copyOf(TO_THE_WRITE_SCREEN, TO_THE_WRITE_SCREEN.length - 1));
        // The second item of the first post's more menu opens it for editing, prefilled with its
        // title.
        device.play("tap:l_more", "row:android:select_dialog_listview:1");
        assertEquals("Our rye recipe", ((TextView) device.foreground().findViewById(R.id.activity_title)).getText().toString());

        device.play("type:activity_title=Our rye recipe, revised", "tap:tv_next");
        assertTrue(device.foreground() instanceof HomeActivity);
        // The edit is sent as a PUT on the post's content; home then shows the new title, and the
        // stored post keeps its link preview.
        assertTrue(StubServer.takeRequests().contains("PUT channel-api.example/sp/profiles/12/activities/12.3/content 200"));
        assertEquals("Our rye recipe, revised", ((TextView) device.foreground().findViewById(R.id.activity_title)).getText().toString());
        ActivityModel post = feed().get(0);
        assertEquals("Our rye recipe, revised", post.getActivityTitle());
        assertEquals("Rye bread", post.getScrap().getTitle());
    }

    @Test
    public void anEditFromTheDetailOrTheScheduledListShowsThere() throws Throwable {
        Device device = new Device();
        // The extra steps run after sign-in: they open a post's detail by its link and edit it
        // there.
        device.play(StubServer.signIn("baker@channel.example", "tap:channel_name", "open:storychannel://channels/12/activities/12.1",
                "menu:action_edit", "type:activity_title=Opening hours, summer", "tap:tv_next"));
        // After the edit, the detail screen itself is back in front and shows the new title.
        assertEquals(ArticleDetailActivity.class, device.foreground().getClass());
        assertEquals("Opening hours, summer", ((TextView) device.foreground().findViewById(R.id.activity_title)).getText().toString());
        assertTrue(StubServer.takeRequests().contains("PUT channel-api.example/sp/profiles/12/activities/12.1/content 200"));

        // Back on home, the third item of the scheduled post's more menu opens it for editing.
        device.play("back", "tap:l_delayed_post_info", "tap:l_more", "row:android:select_dialog_listview:2",
                "type:activity_title=Rye week, extended", "tap:tv_next");
        assertEquals("Rye week, extended", ((TextView) device.foreground().findViewById(R.id.activity_title)).getText().toString());
        // A scheduled post's edit goes to the scheduled endpoint.
        assertTrue(StubServer.takeRequests().contains("PUT channel-api.example/sp/profiles/12/scheduled/activities/12.4/content 200"));
        device.play("back"); // home heard the scheduled post's edit too, and has no such post in its feed
        assertTrue(device.foreground() instanceof HomeActivity);
    }

    @Test
    public void hashtagsAreSuggestedCompletedAndForgotten() throws Throwable {
        Device device = new Device();
        device.play(TO_THE_WRITE_SCREEN);
        // Typing a bare # and tapping the delete icon leaves both stored hashtags in place.
        device.play("type:et_content=Fresh #", "tap:iv_hashtag_delete");
        assertEquals(Arrays.asList("rye", "breakfast"), Arrays.asList(settings().getHashtags()));

        // Typing a prefix, removing it and typing it again must still suggest the matching tag.
        device.play("type:input_hashtag=Fresh #br", "type:input_hashtag=Fresh #", "type:input_hashtag=Fresh #br");
        assertEquals("breakfast", ((TextView) device.foreground().findViewById(android.R.id.text1)).getText().toString());
        // Choosing the suggestion replaces the typed prefix with the whole tag.
        device.play("row:list:0");
        assertEquals("Fresh #breakfast", ((TextView) device.foreground().findViewById(R.id.et_content)).getText().toString().trim());

        device.play("type:et_content=Fresh #breakfast #", "row:list:2"); // rye, breakfast, then "Delete all"
        // Delete all empties the list stored on the server too.
        assertEquals(0, settings().getHashtags().length);
    }

    @Test
    public void aLinkIsPreviewedFromItsPageAndPostedWithIt() throws Throwable {
        Device device = new Device();
        device.play(TO_THE_WRITE_SCREEN);
        // A page that answers 404 gives no preview, and the link dialog shows its error message
        // instead.
        device.play("tap:btn_ch_write_addlink", "type:cet_number=https://www.channel.example/nowhere/bread", "tap:btn_input");
        assertTrue(StubServer.takeRequests().contains("POST link-preview.example/scrap/v6 404"));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_error_message).isShown());

        // A page that answers gives a preview, which is accepted and posted with the text; the
        // stored post keeps the link's address and its page title.
        device.play("type:cet_number=https://www.channel.example/recipes/sourdough", "tap:btn_input", "tap:btn_accept",
                "type:et_content=Our sourdough, step by step", "tap:tv_next");
        assertTrue(device.foreground() instanceof HomeActivity);
        ActivityModel post = feed().get(0);
        assertEquals("Our sourdough, step by step", post.getContent().trim());
        assertEquals("https://www.channel.example/recipes/sourdough", post.getScrap().getUrl());
        assertEquals("Rye bread", post.getScrap().getTitle());
    }

    @Test
    public void aRemovedPhotoIsLeftOutAndACaptionGoesWithItsOwnPhoto() throws Throwable {
        Device device = new Device();
        device.play("gallery:" + image(folder, "rye.png", 0xFF8B4513, 60), "gallery:" + image(folder, "roll.png", 0xFFF2D7A6, 5),
                "gallery:" + image(folder, "bun.png", 0xFFE0A060, 1));
        device.play(TO_THE_WRITE_SCREEN);
        // Picks three photos, deletes one, then writes and confirms a caption.
        device.play("tap:btn_ch_write_addphoto", "row:gv_images:0", "row:gv_images:1", "row:gv_images:2", "tap:tv_next", "tap:bt_next",
                "tap:iv_delete", "tap:tv_caption", "type:et_caption=Crust close up", "tap:tv_ok");
        // Two thumbnails remain on the write screen.
        assertEquals(2, thumbnails(device.foreground().findViewById(R.id.hsv_thumbnail)));

        device.play("tap:tv_next");
        List<Media> media = feed().get(0).getMedia();
        assertEquals(2, media.size());
        // The caption stays with the photo it was written for, and the other photo has none.
        assertEquals("Crust close up", ((ImageMedia) media.get(0)).getCaptionText());
        assertEquals(null, ((ImageMedia) media.get(1)).getCaptionText());
    }

    @Test
    public void aPhotoDraggedAlongTheStripIsPostedInItsNewPlace() throws Throwable {
        Device device = new Device();
        device.play("gallery:" + image(folder, "rye.png", 0xFF8B4513, 60), "gallery:" + image(folder, "roll.png", 0xFFF2D7A6, 5));
        device.play(TO_THE_WRITE_SCREEN);
        // The caption is written, then thumbnail 0 is dragged to place 1 before posting.
        device.play("tap:btn_ch_write_addphoto", "row:gv_images:0", "row:gv_images:1", "tap:tv_next", "tap:bt_next",
                "tap:tv_caption", "type:et_caption=Crust close up", "tap:tv_ok", "drag:iv_thumbnail:0:1", "tap:tv_next");

        List<Media> media = feed().get(0).getMedia();
        // After the drag, the uncaptioned photo is posted first and the captioned one second.
        assertEquals(null, ((ImageMedia) media.get(0)).getCaptionText());
        assertEquals("Crust close up", ((ImageMedia) media.get(1)).getCaptionText());
    }

    /**
     * Fetches channel 12's settings with a blocking API call; the hashtag test reads the stored
     * hashtags from it.
     */
    private static SettingsActivityModel settings() throws Exception {
        return Api.CHANNEL_SERVICE.getSettingsActivity(12).execute().body();
    }
}
