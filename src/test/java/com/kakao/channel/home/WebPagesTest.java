package com.kakao.channel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.ui.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The app's web pages: the in-app browser's links, scripts and closing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.AffinityShadow.class)
public class WebPagesTest {
    static final String[] BAKER = {"tap:button_request_permission", "dialog:Allow", "type:et_email=baker@channel.example",
            "type:et_password=" + StubServer.PASSWORD, "tap:btn_login", "tap:button_request_permission"};

    @Rule
    public final StubServer server = new StubServer();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aWebLinkOpensInTheAppAndThePagesScriptsUseTheAppsDialogs() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        device.play("open:storychannel://weblink?url=https://www.channel.example/recipes/rye");
        assertTrue(device.foreground() instanceof HomeActivity); // only the kakao.com pages open in the app

        device.play("open:storychannel://weblink?url=https://kakao.com/channel", "link:javascript:confirm('Subscribe to the news?')");
        assertTrue(device.foreground() instanceof WebViewActivity);
        assertEquals(Collections.singletonList("https://kakao.com/channel"), device.webPages());
        assertEquals("Subscribe to the news?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        device.play("dialog:Cancel", "link:javascript:window.close()");
        assertTrue(device.foreground() instanceof HomeActivity);
    }
}
