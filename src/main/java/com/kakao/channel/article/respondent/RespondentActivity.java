/*
 * Hosts the tabbed respondent screen for one article. It reads the channel, the article and three
 * counts from its intent, builds a RespondentPresenter on the injected layout and hands the counts
 * to it. The presenter is set up in onCreate and ended in onDestroy after the base class has run.
 */
package com.kakao.channel.article.respondent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Layout(RespondentLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.RE))
public class RespondentActivity extends ToolbarBaseActivity<RespondentLayout> {
    RespondentContract.Presenter presenter;
    private static final String EXTRA_CHANNEL_ID = "channel_id";
    private static final String EXTRA_ARTICLE_ID = "article_id";
    private static final String EXTRA_LIKE_COUNT = "extra_like_count";
    private static final String EXTRA_SHARE_COUNT = "extra_share_count";
    private static final String EXTRA_UP_COUNT = "extra_up_count";

    /**
     * clientId is stored under the article extra that onCreate reads back;
     * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top of the task instead of stacking a
     * second one.
     */
    public static Intent getIntent(Activity activity, long channelId, String clientId, int likeCount, int shareCount, int upCount) {
        return new Intent(activity, RespondentActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_ARTICLE_ID, clientId)
                .putExtra(EXTRA_LIKE_COUNT, likeCount)
                .putExtra(EXTRA_SHARE_COUNT, shareCount)
                .putExtra(EXTRA_UP_COUNT, upCount)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is what comes back when the extra is absent, which the check below treats as no
        // channel.
        final long channelId = getIntent().getLongExtra(EXTRA_CHANNEL_ID, -1);
        final String articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        if (channelId == -1L || TextUtils.isEmpty(articleId)) {
            finish();
        }
        presenter = new RespondentPresenter(this, layout, channelId, articleId);

        // A missing count reads as 0, and its tab label is then formatted with zero.
        int likeCount = getIntent().getIntExtra(EXTRA_LIKE_COUNT, 0);
        int shareCount = getIntent().getIntExtra(EXTRA_SHARE_COUNT, 0);
        int upCount = getIntent().getIntExtra(EXTRA_UP_COUNT, 0);

        // init runs before setCountInfo because the tab views that setCount looks up by tag are
        // put into the strip when init gives it the pager adapter.
        presenter.init();
        presenter.setCountInfo(likeCount, shareCount, upCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter hears the tabs' removals until the screen goes, also while a report or
        // block screen is in front of it.
        presenter.end();
    }
}
