/*
 * Renders one activity in a list, either as a published feed post through bind(ActivityModel) or
 * as a scheduled post through bind(PlusScheduledActivityModel, int). Both binds fill the shared
 * date, time, title and decorated content views, but they set different views visible. The feed
 * bind shows reaction counts, the stat button and the blind overlay. The scheduled bind hides the
 * feedback row and buttons and shows the post status instead. The fields a bind sets (model,
 * postAt, position, blindType, isFromReservedArticle) decide what the click handlers do later.
 * User actions are logged through actionlog and turned into EventBus events, some of which are
 * nested classes here.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.util.DateUtil;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.model.ClickableHashTagSpan;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.PlusScheduledActivityModel;
import com.kakao.channel.ui.widget.OnEmoticonImageUpdateListener;
import com.kakao.channel.util.TooltipUtils;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.NumberFormat;

@LayoutId(R.layout.feed_activity_item)
public class FeedActivityItemLayout extends FeedItemLayout {
    /**
     * Content line caps: 12 lines when FeedTypeResolver classifies the item as TEXT, and 5 lines
     * for any other type.
     */
    public static final int MAXLINE_FEED_ACTIVITY_WITHOUT_OBJECT = 12;
    public static final int MAXLINE_FEED_ACTIVITY_WITH_OBJECT = 5;
    /**
     * Line limit for a fully expanded scheduled item; a scheduled item reacts to content taps only
     * while its getMaxLine() is below this value.
     */
    public static final int FEED_CONTENT_MAX_LINE = 10000;

    @BindView(R.id.ll_content)
    ViewGroup llContent;

    @BindView(R.id.l_pin)
    @ActionCode(IulogConsts.Action.A_37)
    View lPin;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.tv_content)
    TextView tvContent;

    @BindView(R.id.ll_object_primary)
    ViewStub llObjectPrimary;

    @BindView(R.id.ll_object_secondary)
    ViewStub llObjectSecondary;

    @BindView(R.id.ll_feedback_info)
    View feedbackInfo;

    @BindView(R.id.tv_like_count)
    TextView tvLikeCount;

    @BindView(R.id.ll_feeling)
    View llFeeling;

    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;

    @BindView(R.id.ll_reply)
    View llReply;

    @BindView(R.id.tv_share_count)
    TextView tvShareCount;

    @BindView(R.id.l_share_count)
    View llShare;

    @BindView(R.id.tv_up_count)
    TextView tvUpCount;

    @BindView(R.id.l_up_count)
    View llUp;

    @BindView(R.id.l_more)
    @ActionCode(IulogConsts.Action.A_29)
    ImageView moreButton;

    @BindView(R.id.blind)
    ViewStub blind;

    @BindView(R.id.activity_title)
    TextView tvActivityTitle;

    @BindView(R.id.l_stat)
    @ActionCode(IulogConsts.Action.A_48)
    ImageView statButton;

    @BindView(R.id.dummy_view)
    View dummyView;

    @BindView(R.id.feeling_divider)
    View feelingDivider;

    @BindView(R.id.l_feedback_buttons)
    View feedbackButtonLayout;

    int feedType = 0; // 0: Feed, 1: Scheduled-Item
    /**
     * Set only by the scheduled bind, so it stays 0 on a layout bound only as a feed item, yet
     * onClickMore sends it in both event branches.
     */
    int position = 0;
    /**
     * Scheduled time string; it is null unless the scheduled bind ran, and it is passed to both
     * more-click events.
     */
    String postAt;

    /**
     * Set together by the scheduled bind; once isFromReservedArticle is true, onClickMore takes
     * the scheduled route and reads plusScheduledActivityModel.
     */
    PlusScheduledActivityModel plusScheduledActivityModel = null;
    boolean isFromReservedArticle = false;

    /**
     * Blind state checked by the stat and more handlers; PROFILE_BLOCKED replaces their events
     * with the restriction dialog.
     */
    ActivityModel.BlindType blindType = ActivityModel.BlindType.NONE;

    public FeedActivityItemLayout(Activity activity) {
        super(activity);
    }

    /**
     * Shows each of the four counters only when it is positive, formatted with the default
     * locale's NumberFormat (1234 becomes "1,234" under an English locale). Example: 3 likes and 0
     * for the rest shows only the feeling counter, and the row stays visible.
     */
    private void updateFeedbackCount() {
        int likeCount = model.getLikeCount();
        int commentCount = model.getCommentCount();
        int shareCount = model.getShareCount();
        int sympathyCount = model.getSympathyCount();

        if (likeCount > 0) {
            tvLikeCount.setText(NumberFormat.getInstance().format(likeCount));
            llFeeling.setVisibility(View.VISIBLE);
        } else {
            llFeeling.setVisibility(View.GONE);
        }

        if (commentCount > 0) {
            tvCommentCount.setText(NumberFormat.getInstance().format(commentCount));
            llReply.setVisibility(View.VISIBLE);
        } else {
            llReply.setVisibility(View.GONE);
        }

        if (shareCount > 0) {
            tvShareCount.setText(NumberFormat.getInstance().format(shareCount));
            llShare.setVisibility(View.VISIBLE);
        } else {
            llShare.setVisibility(View.GONE);
        }

        if (sympathyCount > 0) {
            tvUpCount.setText(NumberFormat.getInstance().format(sympathyCount));
            llUp.setVisibility(View.VISIBLE);
        } else {
            llUp.setVisibility(View.GONE);
        }

        // Because this tests for exactly zero, a negative count hides its own counter but still
        // keeps the row and divider visible.
        if (
                likeCount == 0 &&
                        commentCount == 0 &&
                        shareCount == 0 &&
                        sympathyCount == 0
                ) {
            feedbackInfo.setVisibility(View.GONE);
            feelingDivider.setVisibility(View.GONE);
        } else {
            feedbackInfo.setVisibility(View.VISIBLE);
            feelingDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text is set even when the title is blank and the view is then hidden, so a second bind
     * always replaces the previous title.
     */
    private void updateTitle() {
        String activityTitle = model.getActivityTitle();
        boolean hasTitle = !StringUtils.isBlank(activityTitle);
        tvActivityTitle.setText(activityTitle);
        tvActivityTitle.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
    }

    /**
     * Feed-post bind. Every view it touches gets an explicit state on both branches, so binding
     * again to another model overwrites whatever the previous model left behind.
     */
    @Override
    public void bind(ActivityModel model) {
        this.model = model;
        // Marks the layout as a feed item; the scheduled bind sets this to 1.
        this.feedType = 0;

        // pinned marker
        if (model.isPinned()) {
            lPin.setVisibility(View.VISIBLE);
            // Tapping the pin shows a tooltip through onPinImageClicked.
            lPin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPinImageClicked(v);
                }
            });
        } else {
            lPin.setVisibility(View.GONE);
        }

        // Create Date
        tvDate.setText(DateUtil.getPrintableDateForFeed(model.getCreatedAt()));
        tvTime.setText(DateUtil.getPrintableTime(model.getCreatedAt()));

        // TextDeco
        CharSequence decoratedText = DecoratorModel.getDecoratedTextForTextView(model, new OnEmoticonImageUpdateListener() {
            // Both emoticon callbacks invalidate tvContent, so emoticon images that finish loading
            // after setText are redrawn.
            @Override
            public void onPrepared() {
                tvContent.invalidate();
            }

            @Override
            public void onUpdate() {
                tvContent.invalidate();
            }
        }, DecoratorModel.ViewTypeForDeco.FEED_VIEW, tvContent, null, new ClickableHashTagSpan.HashTagLinkListener() {
            @Override
            public void onGoToHashTagCollection(View v, String hashtag) {
                EventBus.getDefault().post(new HashtagClickEvent(hashtag));
            }
        });
        // Empty decorated text hides the content view; otherwise TEXT items get 12 lines and every
        // other type gets 5.
        if (TextUtils.isEmpty(decoratedText)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(decoratedText, TextView.BufferType.SPANNABLE);
            if (FeedTypeResolver.getFeedItemType(model) == FeedItemType.TEXT) {
                tvContent.setMaxLines(MAXLINE_FEED_ACTIVITY_WITHOUT_OBJECT);
            } else {
                tvContent.setMaxLines(MAXLINE_FEED_ACTIVITY_WITH_OBJECT);
            }
        }

        // Hidden for feed posts; the scheduled bind makes it visible.
        dummyView.setVisibility(View.GONE);

        updateTitle();

        updateFeedbackCount();

        // A ViewStub inflates on its first setVisibility(VISIBLE), so restriction_message can only
        // be found after this call; moving the lookup earlier would make findViewById return null
        // on the first blinded bind.
        if (model.isBlinded()) {
            blind.setVisibility(View.VISIBLE);
            blindType = model.getBlindType();
            TextView textView = (TextView) findViewById(R.id.restriction_message);
            textView.setText(getBlindMessage(blindType));
        } else {
            blind.setVisibility(View.GONE);
            // Reset to NONE so that, after a rebind to an unblinded post, the stat and more taps
            // stop showing the restriction dialog.
            blindType = ActivityModel.BlindType.NONE;
        }

        // The scheduled bind hides the stat button, so the feed bind shows it again.
        statButton.setVisibility(View.VISIBLE);
    }

    /**
     * Maps VIOLATED and BLINDED to their own labels; PROFILE_BLOCKED and any other value, NONE
     * included, fall back to the profile-blocked label. A null argument throws
     * NullPointerException in the switch. Example: a model reporting BLINDED gets label_blind.
     */
    public String getBlindMessage(ActivityModel.BlindType blindType) {
        String resultMessage;
        switch (blindType) {
            case VIOLATED:
                resultMessage = getContext().getString(R.string.label_violated);
                break;
            case BLINDED:
                resultMessage = getContext().getString(R.string.label_blind);
                break;
            case PROFILE_BLOCKED:
                resultMessage = getContext().getString(R.string.label_profile_blocked);
                break;
            default:
                resultMessage = getContext().getString(R.string.label_profile_blocked);
                break;
        }
        return resultMessage;
    }

    /**
     * Returns null before any bind.
     */
    public String getId() {
        return model != null ? model.getId() : null;
    }

    /**
     * Returns the media type's value, or "text" when there is no model, no media type, or the type
     * is UNKNOWN. The result is sent as the meta of FeedActivityItemClickEvent.
     */
    public String getMeta() {
        return (
                model != null &&
                        model.getMediaType() != null &&
                        model.getMediaType() != ActivityModel.MediaType.UNKNOWN
        ) ? model.getMediaType().value() : "text";
    }

    /**
     * Needs a bound model. It sends landing position -1 with focus true, while the feedback-row
     * tap sends -2 with focus false.
     */
    @OnClick(R.id.l_comment)
    public void onClickComment() {
        actionlog(IulogConsts.Action.A_72);
        EventBus.getDefault().post(new CommentClickEvent(model.getId(), -1, true));
    }

    @OnClick(R.id.ll_feedback_info)
    public void onClickFeedbackInfo() {
        actionlog(IulogConsts.Action.A_34);
        EventBus.getDefault().post(new CommentClickEvent(model.getId(), -2, false));
    }

    /**
     * Checks run in this order. A scheduled item always gets DelayedPostMoreClickEvent, even when
     * its blindType is PROFILE_BLOCKED. A profile-blocked feed item gets the restriction dialog.
     * Every other item gets FeedItemMoreButtonClickEvent with its pinned flag.
     */
    @OnClick(R.id.l_more)
    public void onClickMore(View v) {
        actionlog(IulogConsts.Action.A_29);
        if (isFromReservedArticle) {
            EventBus.getDefault().post(new DelayedPostMoreClickEvent(model.getId(), this.postAt, this.position, plusScheduledActivityModel.getPostStatus(), model.getBlindType()));
        } else if (blindType == ActivityModel.BlindType.PROFILE_BLOCKED) {
            showRestrictionMessageDialog();
        } else {
            EventBus.getDefault().post(new FeedItemMoreButtonClickEvent(model.getId(), this.postAt, position, model.isPinned()));
        }
    }

    /**
     * Posts the same click event the grid cells post, using getMeta() for the meta string.
     */
    @OnClick(R.id.l_normal_area)
    public void onClickNormalArea() {
        EventBus.getDefault().post(new FeedActivityItemClickEvent(model.getId(), getMeta()));
    }

    @OnClick(R.id.l_share)
    public void onClickShare() {
        actionlog(IulogConsts.Action.A_30);
        EventBus.getDefault().post(new ShareClickEvent(model.getId()));
    }

    /**
     * Uses getId(), so it sends a null id if no model is bound; profile-blocked items get the
     * dialog instead of the event.
     */
    @OnClick(R.id.l_stat)
    public void onClickStat(View v) {
        actionlog(IulogConsts.Action.A_48);
        if (blindType == ActivityModel.BlindType.PROFILE_BLOCKED) {
            showRestrictionMessageDialog();
        } else {
            EventBus.getDefault().post(new StatClickEvent(this.getId()));
        }
    }

    /**
     * Anchors the pinned-article tooltip above the pin view.
     */
    public void onPinImageClicked(View view) {
        TooltipUtils.showTooltip(getActivity(), 104,
                lPin, Tooltip.Gravity.TOP, R.string.toast_msg_pinned_article);
    }

    /**
     * Dialog with a single OK button that only dismisses it; tapping outside the dialog closes it
     * too.
     */
    public void showRestrictionMessageDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.text_for_dialog_blocked_feature)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * Scheduled-post bind. It stores the wrapper, its inner activity as the model, and the post
     * time and position for the click handlers. It sets isFromReservedArticle so onClickMore takes
     * the scheduled route. It hides the feedback row, divider, buttons and stat button instead of
     * filling them.
     */
    public void bind(final PlusScheduledActivityModel scheduledActivityModel, int position) {
        plusScheduledActivityModel = scheduledActivityModel;
        this.model = scheduledActivityModel.getActivity();
        this.postAt = scheduledActivityModel.getPostAt();

        this.position = position;

        blindType = this.model.getBlindType();

        isFromReservedArticle = true;
        this.feedType = 1;

        // Content taps report the item only while getMaxLine() is below 10000. The listener reads
        // the position field at tap time, not the captured argument, so it sends the position from
        // the latest bind.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scheduledActivityModel.getMaxLine() < FEED_CONTENT_MAX_LINE) {
                    actionlog(IulogConsts.Action.A_147);
                    EventBus.getDefault().post(new DelayedPostListItemClickEvent(model.getId(), postAt, FeedActivityItemLayout.this.position));
                }
            }
        });

        feedbackInfo.setVisibility(View.GONE);
        feelingDivider.setVisibility(View.GONE);
        feedbackButtonLayout.setVisibility(View.GONE);
        statButton.setVisibility(View.GONE);

        // Scheduled items format the date with the MyStory formatter, not the feed formatter.
        tvDate.setText(DateUtil.getPrintableDateForMyStory(scheduledActivityModel.getPostAt()));
        // Statuses 0 to 2 are still waiting to be posted; any other status is shown as a failure.
        if (scheduledActivityModel.getPostStatus() < 3 && scheduledActivityModel.getPostStatus() >= 0) {
            // Example: status 2 takes this branch in the text_time color, while status 3 or -1
            // falls to the salmon failure branch.
            tvTime.setTextColor(getContext().getResources().getColor(R.color.text_time));
            tvTime.setText(DateUtil.getPrintableTime(scheduledActivityModel.getPostAt()) + " 게시 예정");
        } else {
            tvTime.setTextColor(getContext().getResources().getColor(R.color.salmon));
            tvTime.setText(DateUtil.getPrintableTime(scheduledActivityModel.getPostAt()) + " 게시 실패");
        }

        ActivityModel feedModel = scheduledActivityModel.getActivity();
        // Same decoration as the feed bind but with DELAYED_POST_FEED_VIEW; only onUpdate triggers
        // a redraw here.
        CharSequence decoratedText = DecoratorModel.getDecoratedTextForTextView(feedModel, new OnEmoticonImageUpdateListener() {
            @Override
            public void onUpdate() {
                tvContent.invalidate();
            }

            @Override
            public void onPrepared() {
                // do nothing
            }
        }, DecoratorModel.ViewTypeForDeco.DELAYED_POST_FEED_VIEW, tvContent, null, new ClickableHashTagSpan.HashTagLinkListener() {
            @Override
            public void onGoToHashTagCollection(View v, String hashtag) {
                EventBus.getDefault().post(new HashtagClickEvent(hashtag));
            }
        });
        if (TextUtils.isEmpty(decoratedText)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(decoratedText);
            // A positive getMaxLine() counts as expanded and lifts the cap to 10000 lines; 0 or
            // less falls back to the 12- or 5-line caps. Example: maxLine 3 gives 10000, while
            // maxLine 0 on a TEXT item gives 12.
            if (scheduledActivityModel.getMaxLine() > 0) {
                tvContent.setMaxLines(FEED_CONTENT_MAX_LINE);
            } else if (FeedTypeResolver.getFeedItemType(feedModel) == FeedItemType.TEXT) {
                tvContent.setMaxLines(MAXLINE_FEED_ACTIVITY_WITHOUT_OBJECT);
            } else {
                tvContent.setMaxLines(MAXLINE_FEED_ACTIVITY_WITH_OBJECT);
            }
        }
        // Shown only for scheduled items; the feed bind hides it.
        dummyView.setVisibility(View.VISIBLE);

        updateTitle();
    }

    /**
     * Posted by both binds when a hashtag span in the content is tapped.
     */
    public static class HashtagClickEvent extends Event {
        public final String hashtag;

        public HashtagClickEvent(String hashtag) {
            this.hashtag = hashtag;
        }
    }

    /**
     * Posted by onClickShare with the bound model's id.
     */
    public static class ShareClickEvent extends Event {
        public final String id;

        public ShareClickEvent(String id) {
            this.id = id;
        }
    }

    /**
     * landingPosition and focus are passed as given: -1 with focus from the comment button, and -2
     * without focus from the feedback row.
     */
    public static class CommentClickEvent extends Event {
        public final String id;
        public final int landingPosition;
        public final boolean focus;

        public CommentClickEvent(String id, int landingPosition, boolean focus) {
            this.id = id;
            this.landingPosition = landingPosition;
            this.focus = focus;
        }
    }
}
