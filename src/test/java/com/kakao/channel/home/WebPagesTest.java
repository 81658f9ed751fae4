/*
 * Opens the app's web screens by deep link or settings row and checks the exact URL each WebView
 * loads. It uses webPages(), which lists only WebViews whose page rendered, so a singletonList
 * match means exactly one page shows. The retry test relies on the stub server failing page loads
 * on command. The browser test relies on the Device turning javascript: links into the
 * WebChromeClient's confirm and close calls.
 */
package com.kakao.channel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.kakao.base.BaseStringKeySet;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The app's web pages: notices, help, terms and CS pages with their queries, a failed page's
 * retry, and the in-app browser's links, scripts and closing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends WithStubServer {
    /**
     * The sign-in steps for the second seed account, played first by every test here and by
     * InitDataTest and DelayedPostListTest.
     */
    public static final String[] BAKER = StubServer.signIn("baker@channel.example");

    @Test
    public void eachPageOpensWithTheQueryTheAppBuilds() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        device.play("open:storychannel://notices/2");
        // The notices URL is built from the app's key constants. An id in the deep link adds
        // open_id, so notices/2 ends in &open_id=2 while plain notices has no such parameter.
        String notices = "https://service-api.example/" + StringKeySet.notices + "?" + StringKeySet.os + "=" + BaseStringKeySet.android
                + "&" + StringKeySet.lang + "=en&" + StringKeySet.type + "=" + StringKeySet.storyplus;
        assertEquals(Collections.singletonList(notices + "&open_id=2"), device.webPages());
        device.play("back", "open:storychannel://notices");
        assertEquals(Collections.singletonList(notices), device.webPages());

        // Each back closes the web screen before the next deep link, so only one WebView shows at
        // a time.
        device.play("back", "open:storychannel://cs/RULE");
        assertEquals(Collections.singletonList(CSWebViewActivity.Target.Rule.url), device.webPages());
        device.play("back", "open:storychannel://cs/faq");
        // The faq path lands on the Terms target's URL.
        assertEquals(Collections.singletonList(CSWebViewActivity.Target.Terms.url), device.webPages());

        device.play("back", "open:storychannel://setting", "row:elv_setting:9"); // the help row, under the help header
        assertTrue(device.foreground() instanceof HelpActivity);
        // Help's query carries os and lang but no type.
        assertEquals(Collections.singletonList("https://ch-api.example/sp/helps?" + StringKeySet.os + "=" + BaseStringKeySet.android
                + "&" + StringKeySet.lang + "=en"), device.webPages());
    }

    @Test
    public void aPageThatFailsOffersRetry() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        StubServer.command("pages-down");
        device.play("open:storychannel://cs/cs");
        // With pages down the load fails, so no WebView holds a page and the list is empty; the
        // app's retry view shows instead.
        assertTrue(device.webPages().isEmpty());
        assertTrue(device.foreground().findViewById(R.id.error_retry).isShown());
        StubServer.command("pages-up");

        // Retry loads the page again, and now that the stub server answers, the CS page renders.
        device.play("tap:error_retry");
        assertEquals(Collections.singletonList(CSWebViewActivity.Target.Cs.url), device.webPages());
    }

    @Test
    public void aWebLinkOpensInTheAppAndThePagesScriptsUseTheAppsDialogs() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        device.play("open:storychannel://weblink?url=https://www.channel.example/recipes/rye");
        assertTrue(device.foreground() instanceof HomeActivity); // only the kakao.com pages open in the app

        // The confirm link has to be one the fetched page carries, because the link step only
        // follows links on the page in front.
        device.play("open:storychannel://weblink?url=https://kakao.com/channel", "link:javascript:confirm('Subscribe to the news?')");
        assertTrue(device.foreground() instanceof WebViewActivity);
        assertEquals(Collections.singletonList("https://kakao.com/channel"), device.webPages());
        // The app's chrome client answers the page's confirm with its own dialog, whose message
        // view holds the script's text.
        assertEquals("Subscribe to the news?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Cancel answers the confirm. window.close() then reaches the chrome client's
        // onCloseWindow, which ends the web screen.
        device.play("dialog:Cancel", "link:javascript:window.close()");
        assertTrue(device.foreground() instanceof HomeActivity);
    }
}
