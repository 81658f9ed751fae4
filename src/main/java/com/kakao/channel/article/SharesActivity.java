/*
 * Shows a paged list of users for one article, taken from either getShares or getSympathies
 * depending on a flag in the launching intent. getIntent packs the channel id, article id,
 * expected count and flags into extras. onCreate calls setData, which reads them back, has the
 * layout set the toolbar title and starts the first fetch. fetch appends each returned page to the
 * shares list and hands the whole list to the layout, and fetchMore continues from the id of the
 * last loaded item. The fetching flag keeps a single request in flight at a time.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

import java.util.ArrayList;
import java.util.List;

@Layout(SharesLayout.class)
public class SharesActivity extends ToolbarBaseActivity<SharesLayout> {

    private final static String EXTRA_CHANNEL_ID = "channel_id";
    private final static String EXTRA_ARTICLE_ID = "article_id";
    private final static String EXTRA_SHARE_COUNT = "share_count";
    private final static String EXTRA_FROM_FEED = "from_feed";
    private final static String EXTRA_SHARE_UP = "channel_share_up";

    private List<ShareModel> shares;
    private long channelId;
    private String articleId;
    private boolean isShare;
    /**
     * Set while a request is pending: fetch returns early while it is true, and the listener's
     * afterApiResult clears it.
     */
    private boolean fetching;
    /**
     * Turned false once the loaded list reaches the expected count; nothing in this class sets it
     * back to true.
     */
    protected boolean hasMoreToFetch = true;
    /**
     * Expected total read from the intent, used as the list's initial capacity, the number in the
     * title and the stop point for paging.
     */
    int shareCount = 0;

    /**
     * A minId of Long.MAX_VALUE marks a first page, so on success the list is cleared before the
     * new models are added; any other value appends after the items already loaded.
     */
    private void fetch(long minId) {
        if (fetching) {
            return;
        }
        fetching = true;

        ApiListener<List<ShareModel>> response = new ApiListener<List<ShareModel>>() {

            @Override
            public void afterApiResult() {
                super.afterApiResult();
                fetching = false;
            }

            @Override
            public void onApiSuccess(List<ShareModel> models) {
                if (minId == Long.MAX_VALUE) {
                    shares.clear();
                }
                shares.addAll(models);
                // With shareCount 30, a first page of 20 leaves hasMoreToFetch true, and a second
                // page of 10 brings the size to 30 and sets it false; with shareCount 0 it turns
                // false after the first page.
                if (shares.size() >= shareCount) {
                    hasMoreToFetch = false;
                }
                layout.setData(shares);
            }
        };

        // Both endpoints share the same listener, so clearing, appending and the stop check behave
        // the same for either list.
        if (isShare) {
            Api.CHANNEL_SERVICE.getShares(channelId, articleId, minId).enqueue(response);
        } else {
            Api.CHANNEL_SERVICE.getSympathies(channelId, articleId, minId).enqueue(response);
        }
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance already on top of the task instead
     * of starting a new one.
     */
    public static Intent getIntent(Context context, long channelId, String articleId, int shareCount, boolean isFromFeed, boolean isShareUp) {
        return new Intent(context, SharesActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_ARTICLE_ID, articleId)
                .putExtra(EXTRA_SHARE_COUNT, shareCount)
                .putExtra(EXTRA_FROM_FEED, isFromFeed)
                .putExtra(EXTRA_SHARE_UP, isShareUp)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private void setData() {
        Intent intent = getIntent();

        channelId = intent.getLongExtra(EXTRA_CHANNEL_ID, -1);
        articleId = intent.getStringExtra(EXTRA_ARTICLE_ID);
        shareCount = intent.getIntExtra(EXTRA_SHARE_COUNT, 0);
        // Defaults to true, so an intent without this extra loads shares.
        isShare = intent.getBooleanExtra(EXTRA_SHARE_UP, true);

        // ArrayList rejects a negative capacity, so the count in the intent must not be negative.
        shares = new ArrayList<>(shareCount);
        layout.setCount(shareCount, isShare);

        fetch(Long.MAX_VALUE);
    }

    /**
     * Does nothing until a first page has arrived; after that, the id of the last loaded item is
     * passed as minId for the next request.
     */
    public void fetchMore() {
        if (shares.size() == 0) {
            return;
        }
        fetch(shares.get(shares.size() - 1).getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
    }

    public enum ErrorCode {
        ACTIVITY_NOT_FOUND, NOT_OWNER,
    }

}
