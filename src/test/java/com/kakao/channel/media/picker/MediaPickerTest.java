/*
 * Tests the write screen's gallery picker: picking across albums, the rule that a GIF goes alone,
 * the 20-image limit and a camera capture stored in MediaStore. Images are made as PNG files in a
 * per-test temporary folder and backdated, because the picker lists the newest first. Each test
 * feeds them to the device with "gallery:" steps before TO_THE_WRITE_SCREEN signs in and opens the
 * write screen. Results are read from the view tree, from Robolectric's toast shadow, or from a
 * MediaStore query.
 */
package com.kakao.channel.media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.posting.WriteArticleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery picker from the write screen (the second account's channel): images from the phone's
 * gallery, its limits, and a picture the camera takes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest extends WithStubServer {
    /**
     * Shared as a public constant with the image and video editor tests, which play it after their
     * own gallery steps.
     */
    public static final String[] TO_THE_WRITE_SCREEN = StubServer.signIn("baker@channel.example", "tap:channel_name", "tap:write");
    /** A 1x1 GIF. */
    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33, -7, 4, 1, 0,
            0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    /**
     * A fresh folder for each test, deleted after it.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** A small image file in the folder, taken the given minutes ago (the picker lists the latest first). */
    public static String image(TemporaryFolder folder, String name, int color, int minutesAgo) throws Exception {
        // Each call needs a new name, since TemporaryFolder.newFile fails if the file already
        // exists.
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Backdates the file; for example, 5 minutes gives 300000 ms earlier. The long literal
        // keeps the product from overflowing int.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        return file.getPath();
    }

    /**
     * Same as the static form, using this test's folder.
     */
    private String image(String name, int color, int minutesAgo) throws Exception {
        return image(folder, name, color, minutesAgo);
    }

    /** The thumbnails shown in the view (the write screen's strip). */
    public static int thumbnails(View view) {
        // Counts only visible thumbnail views, then adds the counts found down each child's
        // subtree.
        int count = view.getId() == R.id.iv_thumbnail && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += thumbnails(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void imagesPickedFromTheGalleryComeBackToTheWriteScreen() throws Throwable {
        Device device = new Device();
        // rye.png goes in the default album and roll.png in Downloads. roll.png is newer, at 5
        // minutes against 60.
        device.play("gallery:" + image("rye.png", 0xFF8B4513, 60), "gallery:Downloads=" + image("roll.png", 0xFFF2D7A6, 5));
        device.play(TO_THE_WRITE_SCREEN);
        // Album 1 is the spinner's second entry. One image is picked from each album, which gives
        // the two thumbnails checked below.
        device.play("tap:btn_ch_write_addphoto", "row:sp_albums:1", "row:gv_images:0", "row:sp_albums:0", "row:gv_images:1",
                "tap:tv_next", "tap:bt_next");

        assertTrue(device.foreground() instanceof WriteArticleActivity);
        assertEquals(2, thumbnails(device.foreground().findViewById(R.id.hsv_thumbnail)));
    }

    @Test
    public void aGifGoesAloneAndNoMoreThanTwentyImages() throws Throwable {
        Device device = new Device();
        List<String> gallery = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            // loaf0 is 1 minute old and loaf20 is 21 minutes old, so loaf0 lists first. Each
            // colour is opaque and distinct; for example, i = 20 gives 0xFFC8DCF0.
            gallery.add("gallery:" + image("loaf" + i + ".png", 0xFF000000 | (i * 0x0A0B0C), i + 1));
        }
        File gif = folder.newFile("oven.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(GIF);
        }
        // The GIF was written last and is not backdated, so it is the newest file and lists at row
        // 0.
        gallery.add("gallery:" + gif.getPath());
        device.play(gallery.toArray(new String[0]));
        device.play(TO_THE_WRITE_SCREEN);
        device.play("tap:btn_ch_write_addphoto", "row:gv_images:0", "row:gv_images:1");
        String gifAlone = RuntimeEnvironment.getApplication().getString(R.string.message_toast_gif_selected);
        assertEquals(gifAlone, ShadowToast.getTextOfLatestToast());
        // A baseline, so the next checks count only the toasts the next taps show.
        int toasts = ShadowToast.shownToastCount();
        device.play("row:sp_albums:1", "row:gv_images:1"); // in another folder the GIF still goes alone
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        device.play("recreate", "row:gv_images:1"); // and in the screen made again from its saved state
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        device.play("row:gv_images:0");
        for (int i = 1; i <= 21; i++) {
            // This taps rows 1 to 21, one more pick than the limit of 20, which brings the limit
            // toast.
            device.play("row:gv_images:" + i);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("20"));
        device.play("tap:tv_next");
        // The count reads 20, so the 21st pick was refused.
        assertEquals("1 / 20", ((TextView) device.foreground().findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void aPictureTakenWithTheCameraIsStoredAndPicked() throws Throwable {
        Device device = new Device();
        device.play(TO_THE_WRITE_SCREEN);
        // The first tap brings the camera permission prompt. The second opens the camera, and
        // "result:ok" returns from it with a picture.
        device.play("tap:btn_ch_write_addphoto", "tap:fl_create_media", "dialog:Allow", "tap:fl_create_media", "result:ok",
                "tap:bt_next");

        assertTrue(device.foreground() instanceof WriteArticleActivity);
        assertEquals(1, thumbnails(device.foreground().findViewById(R.id.hsv_thumbnail)));
        // The query is limited to the app's own folder, so only the captured picture is matched,
        // and its width must be 640.
        try (Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.WIDTH}, MediaStore.Images.Media.RELATIVE_PATH + " = ?",
                new String[]{"DCIM/StoryChannel"}, null)) {
            assertTrue(stored.moveToFirst());
            assertEquals(640, stored.getInt(0));
        }
    }
}
