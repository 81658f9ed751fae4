/*
 * Drives the app on a simulated device against the stub server and checks the catalog sync through
 * what it stores and the requests it logs. Each test plays a scripted sign-in and reads the stored
 * packs through StoreTest's helpers. It then drains the stub server's request log to see which
 * calls ran and in what order. The second test moves the last check's time back in the store's
 * preferences, which makes the once-a-day check due again.
 */
package com.kakao.digital_item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.digital_item.data.ItemData;
import com.kakao.digital_item.data.ItemEntity;
import com.kakao.digital_item.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The catalog sync the app runs when it has a token: the default packs, the new packs of the list,
 * and the expiry check at most once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends WithStubServer {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Looks up one stored pack by item id and returns its item data, which the assertions read
     * title, version and flags from.
     */
    private static ItemData stored(Device device, String itemId) throws Throwable {
        return StoreTest.storedPack(device, itemId).getItemData();
    }

    @Test
    public void theFirstSignInSeedsTheDefaultPacksAddsTheNewOnesFirstAndChecksExpiry() throws Throwable {
        Device device = new Device();
        device.play(StoreTest.BAKER_SIGN_IN);
        List<ItemEntity> packs = StoreTest.storedPacks(device);

        List<String> requests = StubServer.takeRequests();
        // The check may be posted only after the list's first page was fetched. The whole request
        // log is the failure message, so a mismatch shows every call made.
        assertTrue(requests.toString(), requests.indexOf("GET channel-api.example/store/emoticons/0/20 200")
                < requests.indexOf("POST channel-api.example/store/check_tab 200"));
        List<String> order = new ArrayList<>();
        for (ItemEntity entity : packs) {
            order.add(entity.getItemId());
        }
        // Expected order is the twenty list packs from SS03020 down to SS03001 (n = 20 formats as
        // SS03020, n = 1 as SS03001), then the default packs in the order added below.
        List<String> expected = new ArrayList<>();
        for (int n = 20; n > 0; n--) {
            expected.add(String.format("SS03%03d", n));
        }
        Collections.addAll(expected, "SS01001", "SS01004", "SS01003", "SS01002", "SS01005");
        assertEquals(expected, order);
        assertEquals("Muji and Friends", stored(device, "SS01001").getTitle());
        // A pack that came from the list but was never downloaded keeps version 0.0.0.0.
        assertEquals("0.0.0.0", stored(device, "SS03001").getVersion());
        // The sync records the list version it applied in the user settings.
        assertEquals(2, UserSettingPreference.getInstance().getAppliedDigitalItemListVer());
        // The check's result lands on each stored pack: SS01005 is expired, while SS01001 is
        // neither expired nor updated.
        assertTrue(stored(device, "SS01005").isExpired());
        assertFalse(stored(device, "SS01001").isExpired());
        assertFalse(stored(device, "SS01001").isUpdated());
    }

    /**
     * The check runs again only a day after the last one; then a downloaded pack whose version grew
     * on the server is marked updated. A pack never downloaded (version 0.0.0.0) is not.
     */
    @Test
    public void theExpiryCheckRunsAtMostOnceADayAndMarksUpdatedPacks() throws Throwable {
        Device device = new Device();
        device.play(StoreTest.BAKER_SIGN_IN);
        // Downloading SS01002 gives it a real version, so it is the pack that can be marked
        // updated later. The wait step lets the download run.
        StoreManager.getInstance().getItemDownloadService().download("SS01002", "Office Life", "", "SS01002.title.png");
        device.play("wait");
        // Changes the stub server's state before the later check, then discards the requests
        // logged so far so that the next assertions see only the resync's calls.
        StubServer.command("release-stickers");
        StubServer.takeRequests();

        server.expireTokens(); // the refreshed token starts the sync again
        device.play(StoreTest.STORE);
        StoreTest.storedPacks(device);
        List<String> requests = StubServer.takeRequests();
        // A token refresh and one more list fetch show that the sync ran again. No check was
        // posted because the last one is less than a day old.
        assertTrue(requests.toString(), requests.contains("POST login.example/oauth/token 200"));
        assertFalse(requests.contains("POST channel-api.example/store/check_tab 200"));
        assertEquals(1, Collections.frequency(requests, "GET channel-api.example/store/emoticons/0/20 200"));
        assertFalse(stored(device, "SS01002").isUpdated());

        // The last check's time lives under a key equal to the preferences file name. Setting it a
        // day and one second back (now - 86,401,000 ms) makes the check due.
        SharedPreferencesUtil checked = new SharedPreferencesUtil(RuntimeEnvironment.getApplication(), "kakao.item.store.preferences");
        checked.commitLong("kakao.item.store.preferences", System.currentTimeMillis() - DAY - 1000);
        server.expireTokens();
        // Leaves the store and opens it again with the token expired once more, which starts the
        // sync a third time.
        device.play("back", "back");
        device.play(StoreTest.STORE);
        StoreTest.storedPacks(device);
        assertTrue(StubServer.takeRequests().contains("POST channel-api.example/store/check_tab 200"));
        // Only the downloaded SS01002 is marked updated; SS01001 was never downloaded.
        assertTrue(stored(device, "SS01002").isUpdated());
        assertFalse(stored(device, "SS01001").isUpdated());
        // The check stored a fresh time, so the next one is a day away again.
        assertTrue(checked.getLong("kakao.item.store.preferences") > System.currentTimeMillis() - DAY);
    }
}
