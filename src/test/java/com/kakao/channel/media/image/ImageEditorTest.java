package com.kakao.channel.media.image;

import static com.kakao.channel.media.picker.MediaPickerTest.TO_THE_WRITE_SCREEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.WithStubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * The image editor from the write screen's picker, in the second account's channel (12): the
 * edits made there are what the upload host stores for the post.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest extends WithStubServer {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** A picture of the phone's gallery, 160x120, picked on the write screen and opened in the editor. */
    private Device toTheEditor() throws Throwable {
        File file = folder.newFile("rolls.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED); // red left, blue right
            int[] blue = new int[80 * 120];
            Arrays.fill(blue, Color.BLUE);
            picture.setPixels(blue, 0, 80, 80, 0, 80, 120);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Device device = new Device();
        device.play("gallery:" + file.getPath());
        device.play(TO_THE_WRITE_SCREEN);
        device.play("tap:btn_ch_write_addphoto", "row:gv_images:0", "tap:tv_next");
        return device;
    }

    /** The picture the upload host stored for the newest post. */
    private static Bitmap uploaded() throws Exception {
        Media medium = Api.CHANNEL_SERVICE.getFeed(12, null, 10, null).execute().body().get(0).getMedia().get(0);
        try (InputStream in = new URL(((ImageMedia) medium).getUrl()).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void aFilteredAndTurnedPhotoIsTheOneUploaded() throws Throwable {
        Device device = toTheEditor();
        device.play("row:rv_filter_list:4", "tap:iv_rotate", "tap:bt_next", "type:et_content=Turned", "tap:tv_next");

        Bitmap stored = uploaded();
        assertEquals(120, stored.getWidth()); // turned a quarter: the height is now the width
        assertEquals(160, stored.getHeight());
        int top = stored.getPixel(60, 20), bottom = stored.getPixel(60, 140);
        for (int pixel : new int[]{top, bottom}) { // Mono: greys
            assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.green(pixel)) < 3 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 3);
        }
        assertTrue(Color.red(top) > Color.red(bottom) + 30); // turned clockwise: the red half, the lighter grey, on top
    }

    @Test
    public void aCroppedPhotoIsUploadedInItsNewShape() throws Throwable {
        Device device = toTheEditor();
        device.play("tap:iv_crop", "tap:square_size", "tap:save", "tap:bt_next", "type:et_content=Square", "tap:tv_next");

        Bitmap stored = uploaded();
        assertTrue(stored.getWidth() + "x" + stored.getHeight(), stored.getWidth() < 120 && Math.abs(stored.getWidth() - stored.getHeight()) <= 1);
    }
}
