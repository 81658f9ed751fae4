package com.kakao.channel.ui.finger_draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.kakao.channel.R;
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
 * The finger drawing screen, opened by its class name: a stroke in a pen colour on a background
 * colour, undone and redone, and the drawing saved to the phone's gallery. The test JVM's graphics
 * are Robolectric's legacy ones, which draw no pixels: tools/device.sh's screenshots show them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.AffinityShadow.class)
public class FingerDrawTest {
    @Rule
    public final StubServer server = new StubServer();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aStrokeIsUndoneRedoneAndSavedOnItsBackgroundToTheGallery() throws Throwable {
        Device device = new Device();
        device.play("tap:button_request_permission", "dialog:Allow", "open:" + FingerDrawActivity.class.getName(),
                "row:rv_colors:2", "tap:btn_background", "row:rv_bg_colors:3", "stroke:finger_draw_view:20,50:80,50");
        Activity drawing = device.foreground();
        assertTrue(drawing.findViewById(R.id.btn_undo).isEnabled());
        device.play("tap:btn_undo");
        assertFalse(drawing.findViewById(R.id.btn_undo).isEnabled());
        assertTrue(drawing.findViewById(R.id.btn_redo).isEnabled());
        device.play("tap:btn_redo", "tap:tv_ok");
        assertFalse(drawing.findViewById(R.id.btn_redo).isEnabled());
        try (Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
            assertTrue(stored.moveToFirst());
            assertEquals("DCIM/StoryChannel", stored.getString(0));
        }
    }
}
