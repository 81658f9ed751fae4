/*
 * Plays a signed-in device into an activity's comment list and checks that the emoticon decorator
 * shows its decoded image. It also checks that the emoticon library fetched its config before the
 * image.
 */
package com.kakao.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import com.kakao.channel.R;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.emoticon.ui.widget.EmoticonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A comment whose decorator is an emoticon, shown through the emoticon library that the app's
 * start initializes: its config, then the item's image read with the config's grant.
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonCommentTest extends WithStubServer {
    @Test
    public void aCommentShowsItsEmoticon() throws Throwable {
        Device device = new Device();
        device.play(StubServer.signIn("baker@channel.example"));
        // Drops the sign-in's requests, so the log read below holds only what opening the comment
        // caused.
        StubServer.takeRequests();
        device.play("open:storychannel://channels/12/activities/12.3", "row:lv_comment_list:3");

        EmoticonView emoticon = (EmoticonView) device.foreground().findViewById(R.id.ev_emoticon);
        assertTrue(emoticon.isShown());
        // The drawable is a decoded bitmap 160 pixels wide, so the image was downloaded and
        // decoded.
        assertEquals(160, ((BitmapDrawable) emoticon.getDrawable()).getBitmap().getWidth());
        List<String> requests = StubServer.takeRequests();
        // indexOf gives -1 for a missing line, and -1 would come before any image index; hence the
        // config >= 0 test.
        int config = requests.indexOf("GET emoticon-api.example/v1/emoticon/config 200");
        assertTrue(requests.toString(), config >= 0
                && config < requests.indexOf("GET emoticon-api.example/v1/emoticon/resources/4400001/emot_003.png 200"));
    }
}
