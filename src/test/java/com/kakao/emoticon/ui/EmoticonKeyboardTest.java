/*
 * Opens the example activity on a simulated device against the stub server and checks its printed
 * lines, its views and the requests it made. The first test taps login while nobody is signed in
 * to the app. The second signs in first, so the tap hands over a token and syncs, and then a page
 * row can be tapped.
 */
package com.kakao.emoticon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.emoticon.R;
import com.kakao.emoticon.db.model.Emoticon;
import com.kakao.emoticon.db.model.EmoticonDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoticon keyboard's views as their example caller shows them, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonKeyboardTest extends WithStubServer {
    /**
     * The device step that starts the example activity by its class name.
     */
    private static final String OPEN = "open:" + EmoticonKeyboardExample.class.getName();

    @Test
    public void withoutAnAccountTheFeaturedItemsAndTheLoginViewShow() throws Throwable {
        Device device = new Device();
        device.play(OPEN, "tap:btn_login");
        EmoticonKeyboardExample example = (EmoticonKeyboardExample) device.foreground();
        // Exact list equality: the featured line comes first, and the tap adds only the sign-in
        // hint, with no sync line.
        assertEquals(Arrays.asList("featured: [4400001 Bakery Friends, 4400002 Morning Smiles] [bakery, smile]",
                "login: sign in to the app first"), example.lines);
        // The login button stays visible because connect returned before clearing the view.
        assertEquals(View.VISIBLE, example.findViewById(R.id.btn_login).getVisibility());
        assertTrue(StubServer.takeRequests().contains("GET emoticon-api.example/v1/emoticon/featured 200"));
    }

    @Test
    public void theLoginSyncsTheAccountsItemsShowsThePagesAndSendsTheLog() throws Throwable {
        Device device = new Device();
        device.play(StubServer.signIn("baker@channel.example", OPEN, "tap:btn_login", "row:emoticon_pager:0"));
        EmoticonKeyboardExample example = (EmoticonKeyboardExample) device.foreground();
        assertTrue(example.lines.toString(), example.lines.contains("my items of 2: [4400002 Morning Smiles, 4400001 Bakery Friends]"));
        assertTrue(example.lines.toString(), example.lines.contains("logs sent: HTTP 200"));
        // Row 0 of the pager belongs to the first stored item, 4400002, which the page view was
        // given.
        assertTrue(example.lines.toString(), example.lines.contains("clicked 4400002 #1"));
        List<String> stored = new ArrayList<>();
        for (Emoticon emoticon : EmoticonDAO.instance().getAll()) {
            stored.add(emoticon.getItemId());
        }
        // The local store holds the synced items in the same order the example printed them.
        assertEquals(Arrays.asList("4400002", "4400001"), stored);
        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.toString(), requests.contains("GET emoticon-api.example/v1/emoticon/my_items 200"));
        assertTrue(requests.toString(), requests.contains("POST emoticon-api.example/v1/emoticon/logs 200"));
    }
}
