/*
 * Exercises the sticker store after sign-in: the paged pack list, single and bulk downloads, the
 * pack detail, the owned-packs editor and the download service's queue. Downloads and database
 * writes run on background queues, so the helpers wait for them before reading stored packs.
 * storedPacks drains both database queues, lets the main looper deliver results, drains again,
 * then reads all entities through the store's database queue. Network checks read the stub
 * server's request log, which each takeRequests call empties, so tests drain it before the step
 * whose requests they check.
 */
package com.kakao.digital_item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.base.util.IOTaskQueue;
import com.kakao.channel.R;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.digital_item.activity.DetailCategoryItemActivity;
import com.kakao.digital_item.activity.StoreMainActivity;
import com.kakao.digital_item.data.DigitalItemDatabase;
import com.kakao.digital_item.data.ItemEntity;
import com.kakao.digital_item.download.ItemDownloadListener;
import com.kakao.digital_item.download.ItemDownloadService;
import com.kakao.digital_item.imageloader.ItemImageLoader;
import com.kakao.digital_item.utils.TaskQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The sticker store from the signed-in app: the paged list, a row's download, download all, the
 * pack detail, and the download engine they share.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends WithStubServer {
    static final String[] BAKER_SIGN_IN = StubServer.signIn("baker@channel.example");
    /**
     * Settings (the drawer's link), then its Stickers row: the store.
     */
    static final String[] STORE = {"open:storychannel://setting", "row:elv_setting:14"};

    /**
     * Waits on two separate database queues. A no-op task on the IO queue counts the latch down
     * when that queue reaches it; the wait is bounded at ten seconds and fails the test on
     * timeout. An empty task on the store's own queue is awaited with get, which has no limit.
     */
    private static void databaseWritesDone() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        IOTaskQueue.getInstance().addDBTask(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        TaskQueue.getInstance().addDBTask(new TaskQueue.NamedRunnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    /**
     * The stored packs in their order, once the app's queued database work, what it posts back and
     * the calls that starts are done.
     */
    static List<ItemEntity> storedPacks(Device device) throws Throwable {
        databaseWritesDone();
        device.play("wait");
        databaseWritesDone();
        // The read runs on the store's database queue, so it comes after writes queued there
        // earlier; the result is copied into a new list so it can be sorted.
        List<ItemEntity> packs = new ArrayList<>(TaskQueue.getInstance().addDBTask(new TaskQueue.NamedCallable<List<ItemEntity>>() {
            @Override
            public List<ItemEntity> call() {
                return DigitalItemDatabase.getsInstance(RuntimeEnvironment.getApplication()).itemEntity().getAll();
            }
        }).get());
        // Uses ItemEntity's natural order; the editor test expects this order to match the
        // picker's tab order.
        Collections.sort(packs);
        return packs;
    }

    /**
     * Returns null when no stored pack has the id, so callers that chain isDownloaded need the
     * pack to exist.
     */
    static ItemEntity storedPack(Device device, String itemId) throws Throwable {
        for (ItemEntity pack : storedPacks(device)) {
            if (pack.getItemId().equals(itemId)) {
                return pack;
            }
        }
        return null;
    }

    static void assertStickersOnDisk(String itemId) {
        // A sticker image and a thumbnail of the pack must resolve to local paths, and the sticker
        // must decode as a bitmap 160 pixels wide.
        String sticker = ItemImageLoader.getInstance().toLocalPath(itemId + ".emot_012.png");
        assertNotNull(sticker);
        assertEquals(160, BitmapFactory.decodeFile(sticker).getWidth());
        assertNotNull(ItemImageLoader.getInstance().toLocalPath(itemId + ".thum_001.png"));
    }

    static void scrollToTheEnd(Device device) throws Throwable {
        ListView list = (ListView) device.foreground().findViewById(android.R.id.list);
        // Selecting the last row brings the list to its end, which triggers the next page load;
        // the wait lets that request and its rows arrive.
        list.setSelection(list.getAdapter().getCount() - 1);
        device.play("wait");
    }

    @Test
    public void theListPagesTwentyAtATimeAndARowDownloadsItsPack() throws Throwable {
        Device device = new Device();
        device.play(BAKER_SIGN_IN);
        StubServer.takeRequests();
        device.play(STORE);

        ListView list = (ListView) device.foreground().findViewById(android.R.id.list);
        // The first page holds 20 packs, requested with offset 0 and size 20.
        assertEquals(20, list.getAdapter().getCount());
        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.toString(), requests.contains("GET channel-api.example/store/emoticons/0/20 200"));
        scrollToTheEnd(device);
        // The second page, at offset 20, adds the remaining 4, for 24 in all.
        assertEquals(24, list.getAdapter().getCount());
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/store/emoticons/20/20 200"));

        list.setSelection(0);
        device.play("wait");
        // Back at the top, the first row's title names the pack whose download button is tapped
        // next.
        assertEquals("Denim Shapes", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        device.play("tap:item_btn_download", "wait");
        List<String> download = new ArrayList<>();
        for (String request : StubServer.takeRequests()) {
            // Log requests and title images are filtered out, so only the download's own sequence
            // remains.
            if (!request.contains("/sp/logs") && !request.contains("title.png")) {
                download.add(request);
            }
        }
        // A pack download goes in this order: the free claim, the resource info, the on and off
        // tab icons, then the zip.
        assertEquals("[GET channel-api.example/store/free/SS03020 200, GET channel-api.example/store/resources/SS03020 200, "
                + "GET item-cdn.example/dw/SS03020.icon_on_android.png 200, GET item-cdn.example/dw/SS03020.icon_off_android.png 200, "
                + "GET item-cdn.example/dw/SS03020.file_pack.zip 200]", download.toString());
        assertTrue(storedPack(device, "SS03020").isDownloaded());
        assertEquals("1.0.0.1", storedPack(device, "SS03020").getItemData().getVersion());
        assertStickersOnDisk("SS03020");
        TextView all = (TextView) device.foreground().findViewById(R.id.total_download_button);
        // With one of the 24 packs downloaded, the bulk button counts the other 23.
        assertEquals("Download all (23)", all.getText().toString());
    }

    /**
     * A page that fails leaves a retry row at the end of the list; the retry asks for the page
     * from where the list's packs end.
     */
    @Test
    public void theRetryRowAsksForTheFailedPageFromTheEndOfTheList() throws Throwable {
        Device device = new Device();
        device.play(BAKER_SIGN_IN);
        device.play(STORE);
        // During maintenance the second page's request fails, which leaves the retry row;
        // maintenance ends before the retry so that it can succeed.
        device.play("server:maintenance-start");
        scrollToTheEnd(device);
        device.play("server:maintenance-end");
        // The log is drained so that the check below sees only the retry; scrolling to the end
        // again brings the retry row into view before it is tapped.
        StubServer.takeRequests();
        scrollToTheEnd(device);
        device.play("tap:reload");

        // The retry asks from offset 20, the number of packs already listed, and the list then
        // holds all 24.
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/store/emoticons/20/20 200"));
        ListView list = (ListView) device.foreground().findViewById(android.R.id.list);
        assertEquals(24, list.getAdapter().getCount());
    }

    @Test
    public void downloadAllFetchesEveryPackOneAfterAnother() throws Throwable {
        Device device = new Device();
        device.play(BAKER_SIGN_IN);
        device.play(STORE);
        scrollToTheEnd(device);
        device.play("tap:total_download_button", "wait");

        // Walks the log in order, holding the id of the pack whose resource info was requested and
        // clearing it when that pack's zip arrives; a resource request while an id is held means
        // two packs overlapped.
        String running = null;
        int packs = 0;
        for (String request : StubServer.takeRequests()) {
            if (request.contains("/store/resources/")) {
                assertEquals("a pack starts before the last one's zip came: " + request, null, running);
                // Splitting on the resources path or a space gives method, host, id and status, so
                // index 2 is the pack id; e.g. "GET channel-api.example/store/resources/SS03020
                // 200" yields SS03020.
                running = request.split("/store/resources/| ")[2];
                packs++;
            } else if (running != null && request.contains(running + ".file_pack.zip")) {
                running = null;
            }
        }
        // Each of the 24 packs from both pages requests its resource info once.
        assertEquals(24, packs);
        assertTrue(storedPack(device, "SS01001").isDownloaded());
        assertStickersOnDisk("SS03001");
    }

    @Test
    public void aPackDetailShowsItsStickersEnlargesOneAndDownloads() throws Throwable {
        Device device = new Device();
        device.play(BAKER_SIGN_IN);
        device.play(STORE);
        // The third row of the store list opens that pack's detail.
        device.play("row:android:list:2");

        DetailCategoryItemActivity detail = (DetailCategoryItemActivity) device.foreground();
        assertEquals("Ruby Shapes", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // The detail loads thumbnails from the item CDN; tapping a sticker then fetches its full
        // image for the preview.
        assertTrue(StubServer.takeRequests().contains("GET story-item.cdn.example/dw/SS03018.thum_009.png 200"));
        device.play("tap:emoticonImage2");
        assertTrue(detail.findViewById(R.id.emoticon_preview_layout).isShown());
        assertTrue(StubServer.takeRequests().contains("GET story-item.cdn.example/dw/SS03018.emot_002.png 200"));

        device.play("tap:download_button", "wait");
        TextView button = (TextView) detail.findViewById(R.id.download_button);
        // After the download, the button shows the completed label and is disabled.
        assertEquals(detail.getString(R.string.label_for_sticker_download_complete), button.getText().toString());
        assertFalse(button.isEnabled());
        assertStickersOnDisk("SS03018");

        device.play("tap:close_btn");
        assertTrue(device.foreground() instanceof StoreMainActivity);
    }

    /**
     * The cancel button while the pack's resource info is on its way (its answer waits for the main
     * thread), then a swipe down on the header.
     */
    @Test
    public void theDetailCancelsARunningDownloadAndASwipeDownCloses() throws Throwable {
        Device device = new Device();
        device.play(BAKER_SIGN_IN);
        device.play(STORE);
        device.play("row:android:list:2");
        DetailCategoryItemActivity detail = (DetailCategoryItemActivity) device.foreground();
        ItemDownloadService downloader = StoreManager.getInstance().getItemDownloadService();
        StubServer.takeRequests();

        // Clicked directly rather than through the player, so the test can poll while the download
        // starts instead of waiting for it to finish.
        detail.findViewById(R.id.download_button).performClick();
        // Polls for up to ten seconds, sleeping briefly and idling the main looper each round,
        // until the service reports the pack as downloading; since the resource info answer needs
        // the main thread, the download stays in progress between idles.
        for (long end = System.currentTimeMillis() + 10000; !downloader.isDownloading("SS03018") && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowMainLooper().idle();
        }
        assertTrue(detail.findViewById(R.id.download_cancel_btn).isShown());
        // The cancel is clicked before the looper runs again, so the zip is never requested.
        detail.findViewById(R.id.download_cancel_btn).performClick();
        device.play("wait");

        assertFalse(downloader.isDownloading("SS03018"));
        // After the cancel, the pack is neither downloading nor stored as downloaded, the download
        // button shows again, and no zip request was logged.
        assertFalse(storedPack(device, "SS03018").isDownloaded());
        assertTrue(detail.findViewById(R.id.download_button).isShown());
        assertFalse(StubServer.takeRequests().toString().contains("SS03018.file_pack.zip"));

        View header = detail.findViewById(R.id.info_layout);
        // A down at y 20 and an up at y 200, fifty milliseconds later, form a downward swipe on
        // the header; this must finish the detail and return to the store.
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0));
        device.play("wait");
        assertTrue(detail.isFinishing());
        assertTrue(device.foreground() instanceof StoreMainActivity);
    }

    @Test
    public void theEditScreenReordersOwnedPacksByDraggingDeletesOneAndTheOrderIsKept() throws Throwable {
        Device device = new Device();
        device.play(BAKER_SIGN_IN);
        device.play(STORE);
        // In the editor, the first pack's handle is dragged to position 2, a pack is deleted, and
        // back leaves the editor.
        device.play("tap:tv_edit", "drag:emoticon_handler:0:2", "tap:emoticon_delete_button", "back");

        List<String> stored = new ArrayList<>();
        for (ItemEntity pack : storedPacks(device)) {
            stored.add(pack.getItemId());
        }
        assertEquals(24, stored.size());
        // The dragged order must be stored: SS03018, which the detail test shows as Ruby Shapes,
        // now comes first, and the deleted SS03019 is gone.
        assertEquals("[SS03018, SS03020, SS03017]", stored.subList(0, 3).toString());
        assertFalse(stored.contains("SS03019"));
        List<String> tabs = new ArrayList<>();
        for (ItemEntity pack : StoreManager.getInstance().getItemManagedService().getEntities()) {
            tabs.add(pack.getItemId());
        }
        // The store manager's in-memory list, which the picker's tabs come from, must hold the
        // same ids in the same order as the database.
        assertEquals(stored, tabs);

        device.play("tap:tv_edit");
        ListView list = (ListView) device.foreground().findViewById(R.id.emoticon_set_list);
        // Reopening the editor must list the packs in the kept order, starting with Ruby Shapes.
        assertEquals("Ruby Shapes", ((TextView) list.getChildAt(0).findViewById(R.id.emoticon_set_name)).getText().toString());
    }

    /**
     * One pack at a time from the queue: a pack whose resource info fails ends failed, and the
     * next queued one still runs; a queued pack cancelled before its turn is skipped.
     */
    @Test
    public void theQueueRunsOnePackAtATimeAndGoesOnPastAFailureAndACancel() throws Throwable {
        Device device = new Device();
        device.play(BAKER_SIGN_IN);
        final List<String> events = new ArrayList<>();
        ItemDownloadService downloader = StoreManager.getInstance().getItemDownloadService();
        // Records each callback in order; progress is recorded only when more bytes arrive than
        // the total, so a normal download adds no progress entries.
        ItemDownloadListener listener = new ItemDownloadListener() {
            @Override
            public void onDownloadCancelled(String itemId) {
                events.add("cancelled " + itemId);
            }

            @Override
            public void onDownloadCompleted(String itemId) {
                events.add("completed " + itemId);
            }

            @Override
            public void onDownloadFailed(String itemId) {
                events.add("failed " + itemId);
            }

            @Override
            public void onDownloadProgress(String itemId, long received, long total) {
                if (received > total) {
                    events.add(received + " of " + total + " bytes " + itemId);
                }
            }
        };
        downloader.registerItemDownloadListener(listener);
        StubServer.takeRequests();
        // Three packs are queued before the main thread runs, and the third is cancelled while
        // still waiting.
        try {
            downloader.download("SS01005", "Food Holic", "", "SS01005.title.png"); // its use period is over
            downloader.download("SS01002", "Office Life", "", "SS01002.title.png");
            downloader.download("SS01003", "Face Edition", "", "SS01003.title.png");
            downloader.cancel("SS01003");
            device.play("wait");
        } finally {
            // The download service comes from the store manager singleton, so a registration left
            // behind would outlive this test.
            downloader.unregisterItemDownloadListener(listener);
        }

        // The cancel is reported first; then the first pack fails on its resource info and the
        // second completes, so the queue moves on past a failure.
        assertEquals("[cancelled SS01003, failed SS01005, completed SS01002]", events.toString());
        // The cancelled pack never reached the network.
        assertFalse(StubServer.takeRequests().toString().contains("SS01003"));
        assertTrue(storedPack(device, "SS01002").isDownloaded());
        assertFalse(storedPack(device, "SS01005").isDownloaded());
    }
}
