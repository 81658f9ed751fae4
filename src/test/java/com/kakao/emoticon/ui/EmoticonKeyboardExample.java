/*
 * Builds a vertical screen with a log area and the featured, page and login views, then works
 * through the emoticon library on one background thread. The featured request and each sync run in
 * order on that worker, and every view change is posted back to the UI thread. connect must hand
 * the library a token before sync can fetch the account's items. The stored items then feed the
 * page view and are followed by the log upload. Each result is kept in lines, which the tests
 * read, echoed to standard output and appended to the screen.
 */
package com.kakao.emoticon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.emoticon.KakaoEmoticon;
import com.kakao.emoticon.auth.IdpType;
import com.kakao.emoticon.db.model.Emoticon;
import com.kakao.emoticon.db.model.EmoticonDAO;
import com.kakao.emoticon.model.EmoticonFeaturedItem;
import com.kakao.emoticon.net.Api;
import com.kakao.emoticon.net.request.MyItemsRequest;
import com.kakao.emoticon.net.response.MyItemsResponse;
import com.kakao.emoticon.task.EmoticonSyncTask;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An example caller of the emoticon keyboard's views: the featured items from the emoticon API,
 * the login view while no account is connected, and once one is (its login button hands the
 * library the token of the account signed in to the app), the account's items synced by
 * EmoticonSyncTask, the first one's pages with a click listener, and the usage log sent. It
 * prints what comes back, one line each, on its screen:
 * {@code tools/device.sh open:com.kakao.emoticon.ui.EmoticonKeyboardExample}.
 */
public class EmoticonKeyboardExample extends Activity {
    /**
     * Synchronized because the worker thread and the UI thread both append to it while a test
     * reads it.
     */
    final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    /**
     * A single thread, so the featured request and the sync tasks never overlap and run in the
     * order they were submitted.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    private TextView log;
    private FeaturedView featuredView;
    private EmoticonPageView pageView;
    private LoginView loginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        featuredView = new FeaturedView(this);
        pageView = new EmoticonPageView(this);
        loginView = new LoginView(this);
        root.addView(log);
        // Height 0 with weight 1 makes the three views share the height left after the log, split
        // among the ones that are visible.
        root.addView(featuredView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(loginView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        featuredView.setVisibility(View.GONE);
        pageView.setVisibility(View.GONE);
        // Each click on an emoticon page prints its emoticon and resource ids, for example clicked
        // 4400002 #1.
        pageView.setEmoticonClickListener(param -> print("clicked " + param.getEmoticonId() + " #" + param.getResourceId()));
        loginView.setLoginClickListener(this::connect);

        // The featured request runs on the worker. A failure only prints a line and leaves the
        // featured view hidden.
        worker.execute(() -> {
            try {
                EmoticonFeaturedItem featured = Api.requestFeaturedItem(getPackageName()).getFeaturedItem();
                print("featured: " + titles(featured.getEmoticons()) + " " + featured.getKeywords());
                // View changes must happen on the UI thread.
                runOnUiThread(() -> {
                    featuredView.setFeaturedEmoticon(featured);
                    featuredView.resizeView();
                });
            } catch (Exception e) {
                print("featured: failed " + e);
            }
        });
        // With a connected account, the login view is cleared and the items are synced at once.
        // Without one, only the login view is sized, and it waits for its button.
        if (KakaoEmoticon.isConnectedKakaoAccount()) {
            loginView.clearView();
            sync();
        } else {
            loginView.resizeView();
        }
    }

    /** The login button: the account signed in to the app becomes the library's. */
    private void connect() {
        String token = AccountPreference.getInstance().getAccessToken();
        // Without an app token there is nothing to hand over: the library is not initialized and
        // the login view stays.
        if (TextUtils.isEmpty(token)) {
            print("login: sign in to the app first");
            return;
        }
        // Initializes the library again with the app key it already holds, now bound to the app's
        // token.
        KakaoEmoticon.init(getApplication(), KakaoEmoticon.getAppKey(), IdpType.KAKAO_V1, token);
        loginView.clearView();
        sync();
    }

    private void sync() {
        worker.execute(new EmoticonSyncTask(new ResponseCallback<MyItemsResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                print("sync: failed " + errorResult.getErrorMessage());
            }

            @Override
            public void onSuccess(MyItemsResponse response) {
                // Reads the items from the local store rather than from the response, so the page
                // view shows what the sync saved.
                final List<Emoticon> mine = EmoticonDAO.instance().getAll();
                print("my items of " + response.getUID() + ": " + titles(mine));
                runOnUiThread(() -> {
                    // An account with no items leaves the page view hidden.
                    if (!mine.isEmpty()) {
                        pageView.changeEmoticon(mine.get(0));
                        pageView.setVisibility(View.VISIBLE);
                        pageView.resizeView();
                    }
                });
                // The usage log file in the app's files directory is sent after the items are
                // handed to the UI. A failure is printed, not thrown.
                try {
                    print("logs sent: HTTP " + Api.requestSendLogs(new File(getFilesDir(), "emoticon_action.log").getPath()).getHttpStatusCode());
                } catch (Exception e) {
                    print("logs: failed " + e);
                }
            }
        }, MyItemsRequest.Include.Normal));
    }

    /**
     * Describes each item as its id and title in list form, for example [4400001 Bakery Friends,
     * 4400002 Morning Smiles].
     */
    private static String titles(List<Emoticon> emoticons) {
        List<String> titles = new ArrayList<>();
        for (Emoticon emoticon : emoticons) {
            titles.add(emoticon.getItemId() + " " + emoticon.getTitle());
        }
        return titles.toString();
    }

    /**
     * Can be called from any thread: the list is synchronized and the screen update is posted to
     * the UI thread.
     */
    private void print(final String line) {
        lines.add(line);
        System.out.println(line);
        runOnUiThread(() -> log.append(line + "\n"));
    }
}
