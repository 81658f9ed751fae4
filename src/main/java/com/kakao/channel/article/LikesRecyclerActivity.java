/*
 * Screen listing the likes on one article: onCreate reads the channel and article ids from the
 * launch intent, hands them with the layout and a new LikesAdapter to LikesPresenterImpl, and asks
 * it to fetch. Everything after that is driven by bus events. Deleting a like calls the API and,
 * on success, removes the row and posts a sticky ActivityChangedEvent. Report and block events
 * open their own screens. A finished block refetches the list, and a NoMoreItemEvent closes the
 * screen.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.article.event.ActivityChangedEvent;
import com.kakao.channel.article.event.DeleteLikeEvent;
import com.kakao.channel.article.event.ReportAbusingForLikesEvent;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.followers.BlockFinishedEvent;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.util.ActivityUtils;

import de.greenrobot.event.EventBus;

@Layout(LikesRecyclerLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.RE))
@Subscribe(sticky = true)
@Deprecated
public class LikesRecyclerActivity extends ToolbarBaseActivity<LikesRecyclerLayout> {

    private final static String EXTRA_ARTICLE_ID = "article_id";
    private final static String EXTRA_CHANNEL_ID = "channel_id";
    private final static String EXTRA_LIKE_COUNT = "like_count";

    /**
     * Builds the launch intent. FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance already
     * at the top of the task instead of stacking a second one.
     */
    public static Intent getIntent(Context context, long channelId, String articleId, int likeCount) {
        return new Intent(context, LikesRecyclerActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_ARTICLE_ID, articleId)
                .putExtra(EXTRA_LIKE_COUNT, likeCount)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    LikesPresenterImpl presenter;

    private long channelId;
    private String articleId;

    /**
     * Stays -1 until a block starts, then holds the list position of the like whose actor is being
     * blocked.
     */
    int blockPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Falls back to -1 when the caller gave no channel id.
        channelId = intent.getLongExtra(EXTRA_CHANNEL_ID, -1);
        articleId = intent.getStringExtra(EXTRA_ARTICLE_ID);
        intent.getIntExtra(EXTRA_LIKE_COUNT, 0);

        // The presenter owns the list contents, so later removals and refetches all go through it.
        presenter = new LikesPresenterImpl(channelId, articleId, layout, new LikesAdapter());
        presenter.fetch();
    }

    /**
     * The row is removed only inside onApiSuccess, so a failed delete leaves the list unchanged.
     * The sticky ActivityChangedEvent carries the article id, so a subscriber that registers later
     * still learns the article changed.
     */
    public void onEvent(DeleteLikeEvent event) {
        actionlog("편집 - 삭제");
        Api.CHANNEL_SERVICE.deleteLike(channelId, articleId, event.likeModel.getId())
                .enqueue(new ApiListener<Void>() {
                    @Override
                    public void onApiSuccess(Void response) {
                        presenter.removeItem(event.likeModel.getId(), event.position);
                        EventBus.getDefault().postSticky(new ActivityChangedEvent(articleId));
                    }
                });
    }


    /**
     * Runs on the main thread because it starts an activity. Events without a model are ignored.
     */
    public void onEventMainThread(ReportAbusingForLikesEvent event) {
        if (event.model == null) return;
        actionlog("신고");
        ActivityUtils.startActivity(this, AbuseReportTypeActivity.getIntent(this, event.model, articleId), "activity_transition_common");
    }

    public void onEvent(BlockUserByLikeEvent event) {
        if (event.model == null) return;
        actionlog("차단");
        // The position is recorded before the block screen opens, since that screen runs
        // separately from this list.
        blockPosition = event.position;
        ActivityUtils.startActivity(
                this, BlockUserActivity.getIntent(this, channelId, event.model.getActor().getId(),
                        articleId, null, event.model.getId()), "activity_transition_common");
    }

    /**
     * The list is refetched rather than edited locally. The sticky event is removed so that
     * registering again does not replay this block.
     */
    public void onEvent(BlockFinishedEvent event) {
        presenter.fetch();
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().postSticky(new ActivityChangedEvent(articleId));
    }

    public void onEvent(NoMoreItemEvent event) {
        finish();
    }

}
