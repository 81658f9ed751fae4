package com.kakao.channel.ui.finger_draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import com.kakao.channel.R;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The finger drawing screen, opened by its class name: a stroke in a pen colour on a background
 * colour, undone and redone, and the drawing saved to the phone's gallery, then undone and saved again.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerDrawTest extends WithStubServer {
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
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor stored = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
            assertTrue(stored.moveToFirst());
            assertEquals("DCIM/StoryChannel", stored.getString(1));
            Bitmap saved = BitmapFactory.decodeStream(resolver.openInputStream(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, stored.getLong(0))));
            // cut around the stroke: the red pen's line across the middle, the pink background at the edge
            assertColor(0xFFFF3B30, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
            assertColor(0xFFFFE4E1, saved.getPixel(2, 2));
        }

        device.play("tap:btn_undo", "tap:tv_ok"); // the save left the stroke undoable: the next save is background alone
        try (Cursor stored = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media._ID + " DESC")) {
            assertTrue(stored.moveToFirst());
            Bitmap saved = BitmapFactory.decodeStream(resolver.openInputStream(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, stored.getLong(0))));
            assertColor(0xFFFFE4E1, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        }
    }

    /** The colour, give or take the JPEG's rounding. */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
