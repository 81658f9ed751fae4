/*
 * Binds one article's header and body into a reused row. bind runs five steps in order: the blind
 * overlay, the pin marker, the body text and activity title, the author profile with created and
 * edited times, and then the header padding. The overlay lives in a ViewStub that is inflated on
 * first need and kept in restriction. headerPadding keeps the header's padding from the first bind
 * so that later binds can restore it. Taps on the overlay, hashtag taps and the copy menu item are
 * not handled here; they are posted to the default EventBus as events.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.util.DateUtil;
import com.kakao.base.util.MetricsUtils;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.article.event.ClipboardEvent;
import com.kakao.channel.article.event.HashtagClickEvent;
import com.kakao.channel.article.event.OpenRestrictionPageEvent;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.ClickableHashTagSpan;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.util.ProfileNameBinder;
import com.kakao.channel.common.util.StoryTextBinder;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.feed.FeedTypeResolver;
import com.kakao.channel.ui.widget.OnEmoticonImageUpdateListener;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

class ArticleContentDefaultViewHolder extends ArticleContentViewHolder {

    @BindView(R.id.iv_profile)
    public ImageView ivProfile;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_date)
    public TextView tvTime;
    @BindView(R.id.tv_text)
    public TextView tvText;
    @BindView(R.id.tv_updated_time)
    public TextView tvUpdated;
    @BindView(R.id.restriction_area)
    ViewStub restrictionArea;

    @BindView(R.id.content_header)
    View header;

    /**
     * Null until the stub inflates, then the inflated overlay view. Later blinded binds only make
     * it visible again, because a ViewStub can inflate just once.
     */
    View restriction;

    /**
     * Left, top, right and bottom padding read from the header on the first updateHeaderPadding
     * call; null before that call.
     */
    private int[] headerPadding;

    @BindView(R.id.l_pin)
    public View lPin;
    @BindView(R.id.activity_title)
    public TextView tvActivityTitle;

    public ArticleContentDefaultViewHolder(final View itemView) {
        super(itemView);
    }

    /**
     * Any blind type other than BLINDED or VIOLATED falls back to the permanent layout. The
     * layout, the click URL and the violated date are fixed when the overlay is first inflated; on
     * later blinded binds the existing view is only shown again.
     */
    private void doBlind(final ActivityModel article) {
        if (article.isBlinded()) {
            final ActivityModel.BlindType blindType = article.getBlindType();
            int layoutId = R.layout.restriction_permanent;
            switch (blindType) {
                case BLINDED:
                    layoutId = R.layout.restriction_blinded;
                    break;
                case VIOLATED:
                    layoutId = R.layout.restriction_violated;
                    break;
            }
            if (restriction == null) {
                restrictionArea.setLayoutResource(layoutId);
                restrictionArea.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub viewStub, View view) {
                        restriction = view;
                        final String restrictionUrl = article.getBlindGuideUrl();
                        // Only VIOLATED overlays have their message rewritten with the blind date.
                        if (blindType == ActivityModel.BlindType.VIOLATED) {
                            updateBlindedTime(article);
                        }
                        // The overlay is clickable only when the article has a non-empty guide
                        // URL. A tap logs A_26 for VIOLATED or A_27 for BLINDED, then posts that
                        // URL.
                        if (!TextUtils.isEmpty(restrictionUrl)) {
                            restriction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (blindType == ActivityModel.BlindType.VIOLATED) {
                                        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_26);
                                    } else if (blindType == ActivityModel.BlindType.BLINDED) {
                                        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_27);
                                    }
                                    EventBus.getDefault().post(new OpenRestrictionPageEvent(restrictionUrl));
                                }
                            });
                        }
                    }
                });
                // inflate() calls the listener above before it returns, so restriction is set by
                // the time this call finishes.
                restrictionArea.inflate();
            } else {
                restriction.setVisibility(View.VISIBLE);
            }
        } else {
            restrictionArea.setVisibility(View.GONE);
        }
    }

    /**
     * Calendar months start at zero, hence the +1: a blind date in March gives MONTH 2 and fills
     * "month" with 3. When the blind time is null, the layout's own message text stays. This must
     * run after restriction is set, because the message view is searched for inside it.
     */
    private void updateBlindedTime(ActivityModel article) {
        TextView restrictionMessage = (TextView) restriction.findViewById(R.id.restriction_message);
        Date blindTime = article.getBlindAt();
        if (blindTime != null) {
            Calendar blindDate = Calendar.getInstance();
            blindDate.setTime(blindTime);
            restrictionMessage.setText(Phrase.from(restrictionMessage, R.string.label_violated_with_date).put("year", blindDate.get(Calendar.YEAR))
                    .put("month", blindDate.get(Calendar.MONTH) + 1)
                    .put("day", blindDate.get(Calendar.DAY_OF_MONTH)).format());
        }

    }

    /**
     * Adds bottom padding under the header only for media posts with no text: 12dp for image, GIF
     * and scrap, 17dp for video. Left, top and right padding become 0. With text, or for other
     * types, the header gets back the padding it had at its first bind.
     */
    private void updateHeaderPadding(ActivityModel article) {
        // Captured only once, so the values are the layout's own padding and not the zeroed
        // padding a media post may have left.
        if (headerPadding == null) {
            headerPadding = new int[]{header.getPaddingLeft(), header.getPaddingTop(),
                    header.getPaddingRight(), header.getPaddingBottom()};
        }
        // Reset first, so that a reused holder which last showed a textless media post does not
        // keep its zero padding.
        header.setPadding(headerPadding[0], headerPadding[1], headerPadding[2], headerPadding[3]);
        boolean isTextEmpty = TextUtils.isEmpty(article.getContent());
        switch (FeedTypeResolver.getFeedItemType(article)) {
            case IMAGE:
            case GIF:
            case SCRAP:
                if (isTextEmpty) {
                    header.setPadding(0, 0, 0, MetricsUtils.dipToPixel(12));
                }
                break;
            case VIDEO:
                if (isTextEmpty) {
                    header.setPadding(0, 0, 0, MetricsUtils.dipToPixel(17));
                }
                break;
            default:
                break;

        }
    }

    private void updatePinState(boolean isPinned) {
        if (isPinned) {
            lPin.setVisibility(View.VISIBLE);
        } else {
            lPin.setVisibility(View.GONE);
        }
    }

    /**
     * The edited label appears only when a content update time exists. If formatting that time
     * throws IllegalArgumentException, the label is shown without a date.
     */
    private void updateProfileContent(final ActivityModel article) {
        Profile actor = article.getActor();
        Context context = itemView.getContext();
        GlideApp.with(context).load(actor.getProfileThumbnailUrl()).apply(Consts.PROFILE_THUMBNAIL_OPTIONS).into(ivProfile);
        ProfileNameBinder.with(context).name(actor.getDisplayName()).into(tvName);
        tvTime.setText(DateUtil.getPrintableDetailArticle2(article.getCreatedAt()));
        if (article.getContentUpdatedAt() != null) {
            tvUpdated.setVisibility(View.VISIBLE);
            try {
                String time = DateUtil.getPrintableValue(article.getContentUpdatedAt(), false);
                tvUpdated.setText(
                        Phrase.from(itemView.getContext(), R.string.updated).put("date", time)
                                .format());
            } catch (IllegalArgumentException e) {
                tvUpdated.setText(Phrase.from(itemView.getContext(), R.string.updated).toString());
            }
        } else {
            tvUpdated.setVisibility(View.GONE);
        }
    }

    /**
     * An UPDATE whose content is not blinded hides both the body and the activity title and
     * returns early. The body and the title are otherwise each shown only when not blank.
     */
    private void updateTextContent(final ActivityModel article) {
        if ((article.getVerb() == ActivityModel.Verb.UPDATE) && (!article.isBlinded())) {
            tvText.setVisibility(View.GONE);
            tvActivityTitle.setVisibility(View.GONE);

            return;
        }

        if (!StringUtils.isBlank(article.getContent())) {
            tvText.setVisibility(View.VISIBLE);
            StoryTextBinder.with(itemView.getContext())
                    .sizeDimen(R.dimen.text_6)
                    .text(DecoratorModel.getDecoratedTextForTextView(article, new OnEmoticonImageUpdateListener() {
                        @Override
                        public void onPrepared() {
                            tvText.invalidate();
                        }

                        @Override
                        public void onUpdate() {
                            tvText.invalidate();
                        }
                    }, DecoratorModel.ViewTypeForDeco.FULL_VIEW, tvText, null, new ClickableHashTagSpan.HashTagLinkListener() {
                        @Override
                        public void onGoToHashTagCollection(View view, String hashtag) {
                            // A tap on a hashtag posts its tag rather than opening anything here.
                            EventBus.getDefault().post(new HashtagClickEvent(hashtag));
                        }
                    }))
                    .into(tvText);

            tvText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(final ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    ContextMenuBuilder builder = new ContextMenuBuilder(itemView.getContext(), menu, R.menu.article_detail_content);
                    builder.setHeaderTitle(R.string.edit_comment);
                    builder.setContextMenuListener(new ContextMenuBuilder.ContextMenuListener() {
                        @Override
                        public void onPrepareContextMenu(final Menu contextMenu) {
                            // The URL copy entry from the shared menu is removed, so only the
                            // plain copy action stays for the body text.
                            contextMenu.removeItem(R.id.url_copy);
                        }

                        @Override
                        public boolean onContextItemSelected(final MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.copy:
                                    // Copy posts the article's raw content, not the decorated text
                                    // shown in the view.
                                    EventBus.getDefault().post(new ClipboardEvent(article.getContent()));
                                    return true;
                            }

                            return false;
                        }
                    });
                    builder.create();
                }
            });
        } else {
            tvText.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(article.getActivityTitle())) {
            tvActivityTitle.setVisibility(View.VISIBLE);
            tvActivityTitle.setText(article.getActivityTitle());
        } else {
            tvActivityTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(ActivityModel article, int adapterPosition) {
        // adapterPosition is not used by this holder.
        doBlind(article);
        updatePinState(article.isPinned());
        updateTextContent(article);
        updateProfileContent(article);
        updateHeaderPadding(article);
    }
}
