package com.kakao.channel.ui.finger_draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The finger drawing screen, opened by its class name: a background colour, and the drawing saved
 * to the phone's gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Device.AffinityShadow.class)
public class FingerDrawTest {
    @Rule
    public final StubServer server = new StubServer();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theDrawingOnAColouredBackgroundIsSavedToTheGallery() throws Throwable {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // shared storage, for Save
        Device device = new Device();
        device.play("tap:button_request_permission", "dialog:Allow", "open:" + FingerDrawActivity.class.getName(),
                "tap:btn_background", "row:rv_bg_colors:2");
        View screen = device.foreground().getWindow().getDecorView(); // a frame shown: the canvas is made when first drawn
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        device.play("tap:tv_ok");
        assertTrue(device.foreground() instanceof FingerDrawActivity);
        try (Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
            assertTrue(stored.moveToFirst());
            assertEquals("DCIM/StoryChannel", stored.getString(0));
        }
    }
}
