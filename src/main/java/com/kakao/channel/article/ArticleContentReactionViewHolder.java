/*
 * Fills the reaction footer of an article item from an ActivityModel. bind sums the feeling, share
 * and up counts, shows each count row only when its count is positive, and uses that sum together
 * with the comment count to decide whether the liker thumbnail strip, the whole count bar, the
 * divider and the trailing separator appear. Taps on a liker thumbnail, the more-likers button and
 * the two comment-fetch buttons are logged through ScreenLogger. They are then either posted as
 * EventBus events or forwarded to the CommentFetchMoreListener given to setFetchMoreListener. That
 * same listener also decides the visibility set by updateFetchMoreCommentHeader.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.ActionCode;
import com.kakao.channel.R;
import com.kakao.channel.article.event.GoProfileHomeEvent;
import com.kakao.channel.article.event.ShowLikersListEvent;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.ui.LikeThumbnailItemLayout;
import com.kakao.channel.common.ui.LikeThumbnailListAdapter;
import com.kakao.channel.common.ui.LikeThumbnailListView;
import com.kakao.channel.home.ActivityModel;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;

/**
 * Implements LayoutListener so that the thumbnail adapter can hand taps on a single liker
 * thumbnail to onGoToLikeProfile.
 */
class ArticleContentReactionViewHolder extends ArticleContentViewHolder implements LikeThumbnailItemLayout.LayoutListener {
    @BindView(R.id.av_likes)
    public LikeThumbnailListView avLikes;

    @BindView(R.id.l_share_counts)
    public LinearLayout lShare;

    @BindView(R.id.l_share_count)
    View llShare;

    @BindView(R.id.tv_share_count)
    TextView tvShare;

    @BindView(R.id.l_up_count)
    View llUp;

    @BindView(R.id.tv_up_count)
    TextView tvUp;

    @BindView(R.id.ll_feeling)
    View llFeeling;

    @BindView(R.id.tv_feeling_count)
    TextView tvFeelingCount;

    @BindView(R.id.ll_reply)
    View llReply;

    @BindView(R.id.tv_reply_count)
    TextView tvReplyCount;

    @BindView(R.id.reaction_info_divider)
    View reactionInfoDivider;

    @BindView(R.id.item_last_separator)
    View lastSeparator;

    @BindView(R.id.tv_fetch_first_comments)
    @ActionCode(IulogConsts.Action.A_314)
    public View tvFetchFirstComments;

    @BindView(R.id.rl_fetch_more_comments)
    @ActionCode(IulogConsts.Action.A_275)
    public View rlFetchMoreComments;

    /**
     * Created on the first bind that has reactions and reused by later binds of this holder, so
     * each rebind only swaps its data.
     */
    public LikeThumbnailListAdapter likeThumbnailListAdapter;

    /**
     * May stay null; the fetch buttons then only log their tap, and updateFetchMoreCommentHeader
     * hides the fetch-more header.
     */
    private CommentFetchMoreListener fetchMoreListener;


    public ArticleContentReactionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final ActivityModel activity, int position) {
        // The reaction counts are refreshed before the fetch button listeners are reinstalled;
        // neither step depends on the other.
        updateReactionInfo(activity);
        updateFetchMoreCommentsButtons();
    }

    /**
     * Worked example: likes 3, shares 0, ups 2 and comments 0 give a total of 5. The thumbnails
     * are shown, the count bar is visible, the divider is gone and the last separator is visible.
     * If all four counts are 0, the bar, the thumbnails and the separator are all gone.
     */
    private void updateReactionInfo(final ActivityModel activity) {
        int totalReactionCount = 0;
        totalReactionCount += updateFeelingCount(activity);
        totalReactionCount += updateShareCount(activity);
        totalReactionCount += updateUpCount(activity);

        // The strip is hidden only when the three reaction counts sum to zero; the comment count
        // plays no part here.
        if (totalReactionCount == 0) {
            avLikes.setVisibility(View.GONE);
        } else {
            updateLikeThumbnailList(activity);
        }

        // Comments are counted apart from reactions because they drive the divider and the
        // separator separately below.
        int commentCount = updateReplyCount(activity);

        // The count bar stays visible while any reaction or comment exists.
        lShare.setVisibility((totalReactionCount + commentCount) == 0 ? View.GONE : View.VISIBLE);
        reactionInfoDivider.setVisibility(commentCount == 0 ? View.GONE : View.VISIBLE);
        // The closing separator appears only when reactions exist and no comment section follows
        // them.
        lastSeparator.setVisibility(totalReactionCount > 0 && commentCount == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Each update*Count method works the same way: show the row with the count formatted for the
     * default locale (12345 becomes "12,345" in a US locale) when the count is positive, otherwise
     * hide the row. It returns the raw count for summing.
     */
    private int updateUpCount(ActivityModel activity) {
        int upCount = activity.getSympathyCount();

        if (upCount > 0) {
            llUp.setVisibility(View.VISIBLE);
            tvUp.setText(NumberFormat.getInstance().format(upCount));
        } else {
            llUp.setVisibility(View.GONE);
        }
        return upCount;
    }

    private int updateShareCount(ActivityModel activity) {
        int shareCount = activity.getShareCount();

        if (shareCount > 0) {
            llShare.setVisibility(View.VISIBLE);
            tvShare.setText(NumberFormat.getInstance().format(shareCount));
        } else {
            llShare.setVisibility(View.GONE);
        }
        return shareCount;
    }

    private int updateFeelingCount(ActivityModel activity) {
        int feelingCount = activity.getLikeCount();
        if (feelingCount > 0) {
            llFeeling.setVisibility(View.VISIBLE);
            tvFeelingCount.setText(NumberFormat.getInstance().format(feelingCount));
        } else {
            llFeeling.setVisibility(View.GONE);
        }
        return feelingCount;
    }

    private int updateReplyCount(ActivityModel activity) {
        int commentCount = activity.getCommentCount();
        if (commentCount > 0) {
            llReply.setVisibility(View.VISIBLE);
            tvReplyCount.setText(NumberFormat.getInstance().format(commentCount));
        } else {
            llReply.setVisibility(View.GONE);
        }
        return commentCount;
    }

    /**
     * The total shown by the strip comes from the like count alone, and the data from
     * getRecentLikes. The more-click listener is replaced on every bind, so it always posts the
     * activity bound most recently.
     */
    private void updateLikeThumbnailList(final ActivityModel activity) {
        avLikes.setVisibility(View.VISIBLE);
        if (likeThumbnailListAdapter == null) {
            likeThumbnailListAdapter = new LikeThumbnailListAdapter((Activity) itemView.getContext());
            likeThumbnailListAdapter.setLayoutListener(this);
            avLikes.setAdapter(likeThumbnailListAdapter);
        }

        avLikes.setTotalCount(activity.getLikeCount());
        likeThumbnailListAdapter.setData(activity.getRecentLikes());
        avLikes.setOnMoreClickListener(new LikeThumbnailListView.OnMoreClickListener() {
            @Override
            public void onMoreClick(LikeThumbnailListView sender) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_123);
                EventBus.getDefault().post(new ShowLikersListEvent(activity));
            }
        });
    }

    /**
     * The listeners are reinstalled on each bind. They read fetchMoreListener at click time, so a
     * listener set after bind still receives the taps.
     */
    private void updateFetchMoreCommentsButtons() {
        rlFetchMoreComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_275);
                if (fetchMoreListener != null) {
                    fetchMoreListener.fetchMore();
                }
            }
        });

        tvFetchFirstComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_314);
                if (fetchMoreListener != null) {
                    fetchMoreListener.fetchFirst();
                }
            }
        });
    }

    /**
     * Called through LayoutListener by the thumbnail adapter when one liker's thumbnail is tapped;
     * it opens that profile's home through an EventBus event.
     */
    @Override
    public void onGoToLikeProfile(Profile profile) {
        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_124);
        EventBus.getDefault().post(new GoProfileHomeEvent(profile.getId()));
    }

    public void setFetchMoreListener(CommentFetchMoreListener fetchMoreListener) {
        this.fetchMoreListener = fetchMoreListener;
    }

    /**
     * The fetch-more header is shown only when permanent is true and the listener reports that the
     * order is not ascending. Every other case, including a null listener, hides it.
     * tvFetchFirstComments is not touched here.
     */
    public void updateFetchMoreCommentHeader(boolean permanent) {
        if (fetchMoreListener != null) {

            if (permanent && !fetchMoreListener.isAsc()) {
                rlFetchMoreComments.setVisibility(View.VISIBLE);
            } else {
                rlFetchMoreComments.setVisibility(View.GONE);
            }

        } else {
            rlFetchMoreComments.setVisibility(View.GONE);
        }
    }
}
