/*
 * Runs item store jobs against a configured host and prints each result as a line of the form job:
 * description. onCreate wires the connector and network configuration into the store first, then
 * calls the chosen group methods; each of them starts jobs whose listeners come from print. Some
 * listeners start further jobs from inside their describe function, so follow-ups such as
 * removals, rereads and payment completion go out only once the first response is in. Connector
 * turns each request into an HttpURLConnection call on its own single worker thread and reports
 * back through the store's network listener.
 */
package com.kakao.itemstore;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.digital_item.utils.HttpUtils;
import com.kakao.itemstore.data.Banner;
import com.kakao.itemstore.data.CategoryItem;
import com.kakao.itemstore.data.GiftBoxEntity;
import com.kakao.itemstore.data.ItemBoxEntity;
import com.kakao.itemstore.data.ItemStoreProperties;
import com.kakao.itemstore.data.MyItem;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * An example caller of the item store library: it hands ItemStore a connector over the platform's
 * HTTP and a configuration, calls each job group and prints what comes back, one line each, on its
 * screen. {@code tools/device.sh open:com.kakao.itemstore.ItemStoreExample} runs every group; the
 * extra "groups" names some of them (catalog, item, itembox, events, gifts, payment).
 */
public class ItemStoreExample extends Activity {
    /**
     * Host name only; the configuration adds the http and https schemes.
     */
    static final String HOST = "item-store.example";
    /**
     * User id passed to the payment jobs.
     */
    static final long USER_ID = 1;
    /**
     * Synchronized because results may arrive off the UI thread while a test reads the list.
     */
    final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    final ItemStore store = new ItemStore();
    final Connector connector = new Connector();
    private TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(screen);
        setContentView(scroll);
        // The connector and configuration must be set before any job below is started.
        store.setNetworkConnector(connector);
        // Every request is configured to carry an Authorization header built from the app key
        // resource.
        store.setNetworkConfiguration(new ItemStoreNetworkConfiguration.Builder()
                .setStoreHost("http://" + HOST).setSecureStoreHost("https://" + HOST)
                .setHeader(Collections.singletonMap("Authorization", "KakaoAK " + getString(R.string.kakao_app_key)))
                .build());
        // Without the extra, every group runs in the default order. A name that matches no case is
        // skipped.
        String[] groups = getIntent().getStringArrayExtra("groups");
        for (String group : groups != null ? groups : new String[]{"catalog", "item", "itembox", "events", "gifts", "payment"}) {
            switch (group) {
                case "catalog": catalog(); break;
                case "item": item(); break;
                case "itembox": itemBox(); break;
                case "events": events(); break;
                case "gifts": gifts(); break;
                case "payment": payment(); break;
            }
        }
    }

    /**
     * Read-only catalog jobs; each prints titles, and an empty or missing list prints as [].
     */
    void catalog() {
        store.getProperties(print("properties", p -> "currency " + p.getCurrency() + ", "
                + p.getTitle(ItemStoreProperties.TitleKey.ITEM_STORE)));
        store.getBannerList(print("banners", b -> "top " + list(b.getTopBanners(), Banner::getTitle) + ", middle " + list(b.getMiddleBanners(), Banner::getTitle)));
        store.getRecommendItemList(print("recommended", r -> "special " + list(r.getSpecialItems(), CategoryItem::getTitle) + ", event "
                + list(r.getEventItems(), CategoryItem::getTitle) + ", new " + list(r.getNewItems(), CategoryItem::getTitle) + ", md " + list(r.getMdItems(), CategoryItem::getTitle)));
        store.getMyRecommendItemList(print("my recommended", l -> list(l.getItems(), CategoryItem::getTitle)));
        store.getCategoryItemList(ItemStore.Category.HOT, ItemStore.Type.EMOTICON, 0, 20, "example",
                print("hot emoticons", l -> l.getTotalCount() + " " + list(l.getItems(), CategoryItem::getTitle)));
        // Asks for 2 items from offset 0. The suffix " and more" marks that the list did not end
        // there.
        store.getEmoticonList(0, 2, print("emoticons", l -> list(l.getItems(), CategoryItem::getTitle) + (l.isEndOfList() ? "" : " and more")));
        // Search with a null second argument, printing emoticon and theme hits separately.
        store.searchCategoryItems("sky", null, print("search sky", s -> "emoticons " + list(s.getEmoticons(), CategoryItem::getTitle)
                + ", themes " + list(s.getThemes(), CategoryItem::getTitle)));
    }

    void item() {
        store.getEmoticonDetailInfo("4500002", print("emoticon 4500002", d -> d.getTitle() + ", " + d.getType() + " " + d.getPrice()));
        store.getItemDetailInfo(ItemStore.Type.THEME, "4500004", null, print("theme 4500004", d -> d.getTitle() + ", " + d.getType()));
        // Two free-item requests in a row, each printing granted or the error it got.
        store.freeItem("4500001", "example", print("free item 4500001", e -> "granted"));
        store.freeItem("4500002", "example", print("free item 4500002", e -> "granted"));
        store.getResourceInfo("4500001", print("resources of 4500001", r -> r.getCount() + " " + r.getResourceType()
                + " files, version " + r.getVersion()));
    }

    void itemBox() {
        // The item ids of the first response drive three follow-up jobs. The outer line prints
        // those ids only after describe returns, so the follow-ups are already started by then.
        store.getMyItemList(print("my items", l -> {
            List<String> ids = new ArrayList<>();
            for (MyItem item : l.getMyItems()) {
                ids.add(item.getItemId());
            }
            store.getTabItemList(ids, print("tab items", t -> list(t.getTabItems(), i -> i.getItemId() + " v" + i.getVersion())));
            List<String> order = new ArrayList<>(ids);
            Collections.reverse(order);
            // Saves the ids in reverse, so [4500001, 4500002] becomes [4500002, 4500001]. The
            // second read then shows the order the store returns.
            store.syncEmoticonTab(order, print("tab order " + order, e -> "saved"));
            store.getMyItemList(print("my items", m -> list(m.getMyItems(), MyItem::getItemId)));
            return ids.toString();
        }));
        // Removes the first valid entry by entity id and reads the box again. An empty box skips
        // both steps and just prints [].
        store.getItemBox(ItemStore.Type.EMOTICON, print("item box", box -> {
            if (!box.getValidItems().isEmpty()) {
                int id = box.getValidItems().get(0).getEntityId();
                store.removeItemBoxEntity(id, print("remove item box entry " + id, e -> "removed"));
                store.getItemBox(ItemStore.Type.EMOTICON, print("item box", b -> list(b.getValidItems(), ENTRY)));
            }
            return list(box.getValidItems(), ENTRY);
        }));
        // The same remove-then-reread pattern, applied to the sent gift box.
        store.getGiftsSent(print("sent box", box -> {
            if (!box.getItems().isEmpty()) {
                int id = box.getItems().get(0).getEntityId();
                store.removeSentBoxEntity(id, print("remove sent box entry " + id, e -> "removed"));
                store.getGiftsSent(print("sent box", b -> list(b.getItems(), GIFT)));
            }
            return list(box.getItems(), GIFT);
        }));
    }

    void events() {
        store.getEventItemList(print("events", l -> list(l.getItems(), CategoryItem::getTitle)));
        // Reads the event entry, saves a name and address, then reads it again so the two printed
        // lines show the change.
        store.getEventInfo("4500003", print("event 4500003", i -> "'" + i.getName() + "' '" + i.getAddress() + "'"));
        store.setEventInfo("4500003", "Ann Lee", "1 Mill Road", print("event 4500003 entry", e -> "saved"));
        store.getEventInfo("4500003", print("event 4500003", i -> "'" + i.getName() + "' '" + i.getAddress() + "'"));
        // The same coupon code is redeemed twice, and both results are printed.
        store.getCouponItem("BAKERY2027", print("coupon BAKERY2027", c -> "item " + c.getItemId()));
        store.getCouponItem("BAKERY2027", print("coupon BAKERY2027", c -> "item " + c.getItemId()));
    }

    void gifts() {
        store.getGiftsReceived(print("gifts received", box -> list(box.getItems(), GIFT)));
        store.getGiftsSent(print("gifts sent", box -> list(box.getItems(), GIFT)));
    }

    void payment() {
        store.getPaymentTerms(print("payment terms", t -> t.getShortTerms() + " " + t.getTermsUrl()));
        // completePayment needs the pay id from initPayment, so it is started inside that job's
        // listener, with two empty strings for its other arguments.
        store.initPayment("4500005", USER_ID, "example", print("payment of 4500005", p -> {
            store.completePayment(p.getPayId(), "", "", print("payment " + p.getPayId() + " complete", c -> "chat " + c.getChatId()));
            // The initPayment line adds ", terms to agree" when the response asks for agreement.
            return "pay id " + p.getPayId() + (p.isNeedAgree() ? ", terms to agree" : "");
        }));
        store.testRpSmsPurchase("4500005", USER_ID, ItemStoreProperties.Currency.USD, 149, 0,
                print("SMS purchase of 4500005", e -> "paid"));
    }

    /**
     * Describers shared by the box jobs: entity id and title, and for gifts also the user name.
     */
    static final Describe<ItemBoxEntity> ENTRY = e -> e.getEntityId() + " " + e.getTitle();
    static final Describe<GiftBoxEntity> GIFT = g -> g.getEntityId() + " " + g.getTitle() + " " + g.getUserName();

    /**
     * A single method, so each describer can be written as a lambda.
     */
    interface Describe<T> {
        String of(T response);
    }

    /**
     * A listener that prints the job's result: the response described, an error the body
     * reported, or the network error.
     */
    <T> ItemStoreListener<T> print(final String job, final Describe<T> describe) {
        // A non-success status gives "error <status> <message>". A successful result flagged as a
        // cache result gives "error in the body". Only otherwise does describe run on the
        // response.
        return result -> {
            String line = job + ": " + (result.getStatus() != ItemStoreListener.SUCCESS
                    ? "error " + result.getStatus() + " " + result.getMessage()
                    : result.isCacheResult() ? "error in the body" : describe.of(result.getResponse()));
            lines.add(line);
            System.out.println(line);
            // The screen is appended on the UI thread, since the listener may run on another
            // thread.
            runOnUiThread(() -> screen.append(line + "\n"));
        };
    }

    /**
     * The items described, in a list; no list is an empty one.
     */
    static <T> String list(List<T> items, Describe<T> describe) {
        List<String> described = new ArrayList<>();
        // A null list is treated as empty, giving [].
        for (T item : items == null ? Collections.<T>emptyList() : items) {
            described.add(describe.of(item));
        }
        return described.toString();
    }

    /**
     * The connector: each request on one worker thread, in order, over HttpURLConnection with the
     * request's headers. GET carries the parameters in the query, POST as a form. An HTTP error
     * is a NetworkError; a body whose status is negative is a result with an error in its body.
     */
    static class Connector implements ItemStoreNetworkConnector {
        /**
         * A single thread runs requests one at a time, in the order they were sent.
         */
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        @Override
        public Future<?> send(ItemStoreRequest request, INetworkListener networkListener) {
            // Requests sent without a method go out as GET.
            return send(HttpMethod.Get, request, networkListener);
        }

        @Override
        public Future<?> send(final HttpMethod method, final ItemStoreRequest request, final INetworkListener networkListener) {
            return executor.submit(() -> {
                JSONObject body;
                int status;
                try {
                    StringBuilder params = new StringBuilder();
                    // Each parameter becomes key=value, URL-encoded as UTF-8 and joined by &, and
                    // a null value is sent empty. For example, q = "sky bread" and page = null
                    // give q=sky+bread&page=.
                    for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                        params.append(params.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                    }
                    boolean post = method == HttpMethod.Post;
                    // Only a GET with parameters gets a query string; a POST keeps the bare URL.
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()
                            + (post || params.length() == 0 ? "" : "?" + params)).openConnection();
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (post) {
                        // Output must be enabled before getOutputStream. The form body is written
                        // and closed before the response code is read.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(params.toString().getBytes("UTF-8"));
                        }
                    }
                    status = connection.getResponseCode();
                    // Statuses of 400 and above come on the error stream, which can be null. A
                    // missing or empty body parses as an empty JSON object, and the text is
                    // decoded with the charset HttpUtils derives from the Content-Type header.
                    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        String text = in == null ? "" : IOUtils.toString(in, HttpUtils.parseCharset(
                                Collections.singletonMap("Content-Type", connection.getContentType())));
                        body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                    }
                } catch (Exception e) {
                    // Any failure (an I/O error, a bad URL or unparsable JSON) reports code -1
                    // with the exception text, and no result follows.
                    networkListener.onError(new NetworkError(-1, e.toString()));
                    return;
                }
                if (status >= 400) {
                    // An HTTP error carries the status and the body's error_message, which is
                    // empty when absent.
                    networkListener.onError(new NetworkError(status, body.optString("error_message")));
                } else {
                    // The flag is true when the body's status is negative, for example -1. A
                    // missing status reads as 0 and counts as no error.
                    networkListener.onResult(body.optInt("status") < 0, body);
                }
            });
        }
    }
}
