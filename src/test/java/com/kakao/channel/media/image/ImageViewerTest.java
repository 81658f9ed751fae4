/*
 * Opens the image viewer two ways and saves the shown photo, then reads the phone's MediaStore to
 * check what was stored. The first route is the channel home's profile photo, reached by a sign-in
 * typed step by step. The second is a feed photo, reached through the post's detail and then
 * swiped to the first photo. Each check queries the images table directly through the
 * application's content resolver.
 */
package com.kakao.channel.media.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.viewpager.widget.ViewPager;

import com.kakao.channel.R;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import javax.imageio.ImageIO;

/**
 * The image viewer from the channel home (the second account's profile photo) and from a feed
 * post's photo (through the post's detail): the photo shown, swiped to, and saved to the phone's
 * gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends WithStubServer {
    @Test
    public void theProfilePhotoIsShownAndSavedToTheGallery() throws Throwable {
        Device device = new Device();
        // After login a second permission prompt is tapped. Row 0 of the dialog that the profile
        // photo opens leads to the viewer.
        device.play("tap:button_request_permission", "dialog:Allow", "type:et_email=baker@channel.example",
                "type:et_password=channel1234", "tap:btn_login", "tap:button_request_permission", "tap:channel_name",
                "tap:iv_profile", "row:android:select_dialog_listview:0");
        assertTrue(device.foreground() instanceof MultipleImageViewerActivity);

        device.play("tap:download_image");
        // The toast must show the app's saved-message string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_for_saved), ShadowToast.getTextOfLatestToast());
        try (Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
            assertTrue(stored.moveToFirst());
            // Column 0 is WIDTH, which must be 160. Column 1 is the relative folder the app saves
            // into.
            assertEquals(160, stored.getInt(0));
            assertEquals("DCIM/StoryChannel", stored.getString(1));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the post's second photo shows once the feed is scrolled
    public void aFeedPhotoOpensTheDetailThereThenTheViewerWhichSwipesToTheFirstAndSavesIt() throws Throwable {
        Device device = new Device();
        device.play(StubServer.signIn("baker@channel.example", "tap:channel_name", "scroll:feed_recycler_view",
                "tap:iv_image#1", "tap:iv_image"));
        ViewPager pager = device.foreground().findViewById(R.id.vp_images);
        // The viewer opens on the tapped photo, index 1.
        assertEquals(1, pager.getCurrentItem());

        // A stroke from x=20 to x=80 drags rightward, which moves the pager back to page 0.
        device.play("stroke:vp_images:20,50:80,50", "wait", "tap:download_image");
        assertEquals(0, pager.getCurrentItem());
        try (Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(stored.moveToFirst());
            // The mask drops the alpha byte so only RGB is compared, sampled at (320, 240) in the
            // saved file.
            assertEquals(0xB8860B, ImageIO.read(new File(stored.getString(0))).getRGB(320, 240) & 0xFFFFFF); // the first loaf's photo
        }
    }
}
