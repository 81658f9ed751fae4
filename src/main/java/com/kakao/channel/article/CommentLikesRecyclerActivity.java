/*
 * Screen listing the likes on a single comment. getIntent packs the channel, article and comment
 * ids plus a like count, and onCreate reads them back, defaulting missing ids to -1. It then
 * builds the presenter with a new CommentLikesAdapter and starts the first fetch. EventBus
 * handlers react to row actions: a delete calls the API and then removes the row, while report and
 * block open other screens. A finished block reloads the list, and NoMoreItemEvent closes the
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
import com.kakao.channel.R;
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
@Screens({
        @Screen(id = IulogConsts.Screen.RL)
})
@Subscribe(sticky = true)
public class CommentLikesRecyclerActivity extends ToolbarBaseActivity<LikesRecyclerLayout> {

    private static final String EXTRA_CHANNEL_ID = "channel_id";
    private static final String EXTRA_ARTICLE_ID = "article_id";
    private static final String EXTRA_COMMENT_ID = "comment_id";
    private static final String EXTRA_LIKE_COUNT = "like_count";
    CommentLikesPresenterImpl presenter;
    private long channelId;
    private String articleId;
    private long commentId;
    // Position of the row whose actor is being blocked, or -1 before any block request.
    int blockPosition = -1;

    public static Intent getIntent(Context context, long channelId, String articleId, long commentId, int likeCount) {
        return new Intent(context, CommentLikesRecyclerActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_ARTICLE_ID, articleId)
                .putExtra(EXTRA_COMMENT_ID, commentId)
                .putExtra(EXTRA_LIKE_COUNT, likeCount)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(R.string.text_like);
        Intent intent = getIntent();
        channelId = intent.getLongExtra(EXTRA_CHANNEL_ID, -1);
        articleId = intent.getStringExtra(EXTRA_ARTICLE_ID);
        commentId = intent.getLongExtra(EXTRA_COMMENT_ID, -1);
        intent.getIntExtra(EXTRA_LIKE_COUNT, 0);
        presenter = new CommentLikesPresenterImpl(channelId, articleId, commentId, layout, new CommentLikesAdapter());
        // The presenter must exist before fetch, because the event handlers below also call into
        // it.
        presenter.fetch();
    }

    public void onEvent(final DeleteLikeEvent event) { // 좋아요 취소
        actionlog("편집 - 삭제");
        // The like id is sent to the server first. The row is removed only on success, using both
        // id and position, so a failed call leaves the list as it was.
        Api.CHANNEL_SERVICE.deleteLike(channelId, articleId, event.likeModel.getId()).enqueue(new ApiListener<Void>() {
            @Override public void onApiSuccess(Void model) {
                presenter.removeItem(event.likeModel.getId(), event.position);
                EventBus.getDefault().postSticky(new ActivityChangedEvent(articleId)); // 좋아요 카운트 변경 이벤트 전달
            }
        });
    }

    // Runs on the main thread because it starts an activity. An event without a model is ignored.
    public void onEventMainThread(ReportAbusingForLikesEvent event) {
        if(event.model == null) return;
        actionlog("신고");
        ActivityUtils.startActivity(this, AbuseReportTypeActivity.getIntent(this, event.model, articleId), "activity_transition_common");
    }

    public void onEvent(BlockUserByLikeEvent event) {
        if(event.model == null) return;
        actionlog("차단");
        // The position is kept before the block screen opens, since the result arrives later as a
        // separate event.
        blockPosition = event.position;
        ActivityUtils.startActivity(
                this,
                BlockUserActivity.getIntent(this, channelId, event.model.getActor().getId(), articleId, null, event.model.getId()),
                "activity_transition_common"
                );
    }

    public void onEvent(BlockFinishedEvent event) {
        presenter.fetch();
        // EventBus keeps sticky events and redelivers them to later subscribers. Removing this one
        // stops a later registration from reloading the list a second time.
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().postSticky(new ActivityChangedEvent(articleId)); // 좋아요 카운트 변경 이벤트 전달
    }

    public void onEvent(NoMoreItemEvent event) {
        finish();
    }

}
