/*
 * Starts the example activity with the job groups named in its "groups" extra, then waits on the
 * connector's executor until their calls have finished. It checks the lines the example printed
 * and, for the catalog, the stub server's request log. afterwards clears those lines and asks for
 * my items or the item box again, so a test sees what the earlier jobs left on the server. The
 * last three tests call ItemStore directly through Answering. Answering calls each listener before
 * send returns, so those tests need no waiting and read results in call order.
 */
package com.kakao.itemstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.itemstore.data.MyItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The item store library's jobs as its example caller runs them against the stub server, then
 * the rules they rest on: the configured path, the referer header and what a result carries.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemStoreTest extends WithStubServer {
    /**
     * The configured header's name; the referer test reads it back from a request to show
     * configured headers go with each call.
     */
    private static final String KEY = "Authorization";

    /** The example with the groups given, once its connector has carried out every call. */
    private static ItemStoreExample run(String... groups) throws Exception {
        // setup() takes the activity through creation and resume, so whatever the example queues
        // while starting is on the executor before settle waits.
        ItemStoreExample example = Robolectric.buildActivity(ItemStoreExample.class,
                new Intent().putExtra("groups", groups)).setup().get();
        settle(example);
        return example;
    }

    /**
     * Each empty task is awaited in turn. If the executor runs tasks in order, a single wait would
     * return before the calls queued by the first round's listeners, which land behind it. Calls
     * queued a third level deep are not awaited.
     */
    private static void settle(ItemStoreExample example) throws Exception {
        example.connector.executor.submit(() -> { }).get(); // the calls made so far
        example.connector.executor.submit(() -> { }).get(); // and those their listeners made
    }

    /**
     * Lines are cleared first so the returned list holds only the output of these calls, one line
     * per group in the order given.
     */
    private static List<String> afterwards(ItemStoreExample example, String... groups) throws Exception {
        example.lines.clear();
        for (String group : groups) {
            // Only "my items" asks for the item list, printed as item ids; any other name, such as
            // "item box", asks for the emoticon item box.
            if (group.equals("my items")) {
                example.store.getMyItemList(example.print(group, l -> ItemStoreExample.list(l.getMyItems(), MyItem::getItemId)));
            } else {
                example.store.getItemBox(ItemStore.Type.EMOTICON, example.print(group, b -> ItemStoreExample.list(b.getValidItems(), ItemStoreExample.ENTRY)));
            }
        }
        settle(example);
        // The list is copied, so it no longer follows example.lines when later calls add to it.
        return new ArrayList<>(example.lines);
    }

    @Test
    public void theCatalogIsListedAndSearched() throws Exception {
        List<String> lines = run("catalog").lines;
        assertTrue(lines.toString(), lines.contains("hot emoticons: 2 [Baker Bear, Mill Cat]"));
        assertTrue(lines.toString(), lines.contains("emoticons: [Baker Bear, Mill Cat] and more"));
        assertTrue(lines.toString(), lines.contains("search sky: emoticons [], themes [Night Sky]"));
        assertTrue(lines.toString(), lines.contains("my recommended: [Baker Bear, Corner Fox]"));
        assertTrue(lines.toString(), lines.contains("properties: currency USD, Item Store"));
        // The log gives each request as method, host and path, then status; 200 shows the hot
        // emoticon list was served.
        assertTrue(StubServer.takeRequests().contains("GET item-store.example/item_store/hot/emoticon/0/20 200"));
    }

    @Test
    public void anItemIsShownAndAFreeOneGranted() throws Exception {
        ItemStoreExample example = run("item");
        assertTrue(example.lines.toString(), example.lines.contains("emoticon 4500002: Mill Cat, DOWNLOAD $1.99"));
        assertTrue(example.lines.toString(), example.lines.contains("free item 4500001: granted"));
        assertTrue(example.lines.toString(), example.lines.contains("free item 4500002: error in the body"));
        assertTrue(example.lines.toString(), example.lines.contains("resources of 4500001: 6 STICKER files, version 1"));
        // The list is fetched after the grant, so it shows the server state the item jobs left
        // behind.
        assertEquals(Collections.singletonList("my items: [4500001, 4500003, 4500002]"), afterwards(example, "my items"));
    }

    @Test
    public void theItemBoxIsReorderedAndEntriesRemoved() throws Exception {
        ItemStoreExample example = run("itembox");
        assertTrue(example.lines.toString(), example.lines.contains("tab order [4500002, 4500003]: saved"));
        assertTrue(example.lines.toString(), example.lines.contains("sent box: []"));
        // Both groups are printed in the order asked: my items first, then the item box.
        assertEquals(java.util.Arrays.asList("my items: [4500002]", "item box: [2 Mill Cat]"),
                afterwards(example, "my items", "item box"));
    }

    @Test
    public void anEventIsEnteredAndACouponRedeemedOnce() throws Exception {
        ItemStoreExample example = run("events");
        assertTrue(example.lines.toString(), example.lines.contains("event 4500003: 'Ann Lee' '1 Mill Road'"));
        assertTrue(example.lines.toString(), example.lines.contains("coupon BAKERY2027: item 4500001"));
        assertTrue(example.lines.toString(), example.lines.contains("coupon BAKERY2027: error 400 The coupon BAKERY2027 is not valid."));
        assertEquals(Collections.singletonList("item box: [1 Flower Fairy, 2 Mill Cat, 4 Baker Bear]"), afterwards(example, "item box"));
    }

    @Test
    public void giftsReceivedAndSent() throws Exception {
        List<String> lines = run("gifts").lines;
        assertTrue(lines.toString(), lines.contains("gifts received: [3 Night Sky Ann]"));
        assertTrue(lines.toString(), lines.contains("gifts sent: [1 Mill Cat Ben]"));
    }

    @Test
    public void noPaymentCompletes() throws Exception {
        ItemStoreExample example = run("payment");
        assertTrue(example.lines.toString(), example.lines.contains("payment of 4500005: pay id 4, terms to agree"));
        assertTrue(example.lines.toString(), example.lines.contains(
                "payment 4 complete: error 402 Payment 4 is unpaid: the billing service took no payment."));
        assertTrue(example.lines.toString(), example.lines.contains(
                "SMS purchase of 4500005: error 402 The SMS purchase of 4500005 is unpaid: the billing service took no payment."));
        // After the failed payments, 4500005 is not among my items.
        assertEquals(Collections.singletonList("my items: [4500003, 4500002]"), afterwards(example, "my items"));
    }

    /** A connector that keeps the requests and answers each with the body given. */
    private static class Answering implements ItemStoreNetworkConnector {
        /**
         * Every request in the order sent, including ones answered with an error.
         */
        final List<ItemStoreRequest> requests = new ArrayList<>();
        JSONObject body = new JSONObject();
        boolean errorInBody;
        NetworkError error;

        @Override
        public Future<?> send(ItemStoreRequest request, INetworkListener listener) {
            // The request is recorded before the answer, so a listener that throws still leaves it
            // counted.
            requests.add(request);
            // A set error wins over errorInBody and body, and stays set for every later call until
            // cleared.
            if (error != null) {
                listener.onError(error);
            } else {
                // The listener runs on the caller's thread before send returns, so the store's
                // result exists when its own call returns.
                listener.onResult(errorInBody, body);
            }
            // No Future is returned; none of these tests wait on one.
            return null;
        }

        @Override
        public Future<?> send(HttpMethod method, ItemStoreRequest request, INetworkListener listener) {
            // The HTTP method is ignored, so both overloads record and answer alike.
            return send(request, listener);
        }
    }

    private static ItemStore store(Answering connector, String path) {
        ItemStore store = new ItemStore();
        store.setNetworkConnector(connector);
        store.setNetworkConfiguration(new ItemStoreNetworkConfiguration.Builder().setStoreHost("http://h")
                .setStorePath(path).setHeader(Collections.singletonMap(KEY, "KakaoAK key")).build());
        return store;
    }

    @Test
    public void aConfiguredPathReplacesBothDefaults() {
        Answering connector = new Answering();
        // One store per call is enough, because Answering keeps every request in one list across
        // stores.
        store(connector, "").getProperties(result -> { });
        store(connector, "").getMyItemList(result -> { });
        store(connector, "shop").getProperties(result -> { });
        store(connector, "shop").getMyItemList(result -> { });
        List<String> urls = new ArrayList<>();
        for (ItemStoreRequest request : connector.requests) {
            urls.add(request.getUrl());
        }
        assertEquals(java.util.Arrays.asList("http://h/item_store/properties", "http://h/digital_item/my_items",
                "http://h/shop/properties", "http://h/shop/my_items"), urls);
    }

    @Test
    public void theRefererHeaderGoesOnlyWithAReferrer() {
        Answering connector = new Answering();
        ItemStore store = store(connector, "");
        // The referrer "home" is the sixth argument; the next call passes null there.
        store.getCategoryItemList(ItemStore.Category.NEW, ItemStore.Type.THEME, 0, 10, "home", result -> { });
        store.getCategoryItemList(ItemStore.Category.NEW, ItemStore.Type.THEME, 0, 10, null, result -> { });
        store.getBannerList(result -> { });
        // The first request carries both the referer and the configured Authorization header.
        Map<String, String> given = connector.requests.get(0).getHeaders();
        assertEquals("home", given.get("referer"));
        assertEquals("KakaoAK key", given.get(KEY));
        assertFalse(connector.requests.get(1).getHeaders().containsKey("referer"));
        assertFalse(connector.requests.get(2).getHeaders().containsKey("referer"));
        // The store's own header map still holds only the configured header, so the referer went
        // on the request without being added to it.
        assertEquals(1, store.getNetworkHeaders().size());
    }

    @Test
    public void aResultCarriesTheBodyErrorFlagTheHttpErrorOrTheParseFailure() throws Exception {
        Answering connector = new Answering();
        ItemStore store = store(connector, "");
        final List<ItemStoreResult<?>> results = new ArrayList<>();
        // With the flag set, the empty body is answered as an error in the body.
        connector.errorInBody = true;
        store.freeItem("4500002", null, results::add);
        connector.errorInBody = false;
        // With the flag cleared, the same empty body reaches parsing and fails.
        store.getProperties(results::add); // the body lacks the messages and titles properties needs
        connector.error = new NetworkError(402, "unpaid");
        // From here on, every call gets the 402 NetworkError instead of a body.
        store.completePayment(4, "", "", results::add);

        // Results arrive in call order, because Answering answers in place. The body-error flag
        // shows up as isCacheResult while the status stays SUCCESS.
        assertTrue(results.get(0).isCacheResult());
        assertEquals(ItemStoreListener.SUCCESS, results.get(0).getStatus());
        // A parse failure gives status -999 and no response object.
        assertEquals(-999, results.get(1).getStatus());
        assertNull(results.get(1).getResponse());
        // An HTTP error passes its code and message through unchanged.
        assertEquals(402, results.get(2).getStatus());
        assertEquals("unpaid", results.get(2).getMessage());
    }
}
