/*
 * Checks two server states that end the app through a dialog. Each test plays steps, reads the
 * message of the newest dialog and confirms it, after which no activity is left in front.
 */
package com.kakao.channel.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.kakao.channel.home.WebPagesTest;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The service's states any screen meets: maintenance (503) and an app version no longer supported.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStatesTest extends WithStubServer {
    /**
     * Reads the dialog shown most recently through the platform's standard message view id.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void maintenanceShowsItsNoticeAndOkQuits() throws Throwable {
        Device device = new Device();
        device.play(WebPagesTest.BAKER);
        // Maintenance begins after sign-in, so it is the next tap's request that meets it.
        device.play("server:maintenance-start", "tap:channel_name");
        assertEquals("The service is being maintained until 06:00. Please come back then.", dialogMessage());
        device.play("dialog:OK");
        assertNull(device.foreground());
    }

    @Test
    public void anUnsupportedVersionIsOfferedTheUpdateOrQuits() throws Throwable {
        Device device = new Device();
        // The update requirement is set before sign-in, so the first requests already meet it.
        device.play("server:require-update");
        device.play(WebPagesTest.BAKER);
        assertEquals("This version of the app is no longer supported. Update it to go on.", dialogMessage());
        device.play("dialog:Close app");
        assertNull(device.foreground());
    }
}
