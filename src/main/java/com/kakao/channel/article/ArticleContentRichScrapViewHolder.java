/*
 * Renders a rich scrap card inside an article. bind reads the RichscrapResponse from the
 * activity's scrap, then fills the site row, the header image and titles, one inflated child view
 * per card appended to llContents, the author row and the more button. Any exception thrown while
 * binding is logged and reported to Crashlytics rather than passed on, so whatever was filled
 * before the failure stays on screen. Because binding only appends card views, unbind must run
 * between two binds to empty llContents.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.log.Logger;
import com.kakao.base.util.MetricsUtils;
import com.kakao.channel.R;
import com.kakao.channel.article.event.OpenScrapImageEvent;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.util.LinkOpener;
import com.kakao.channel.common.widget.ArticleImageView;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.RichscrapResponse;
import com.kakao.channel.ui.widget.AlbumImageView;

import de.greenrobot.event.EventBus;

public class ArticleContentRichScrapViewHolder extends ArticleContentViewHolder {

    @BindView(R.id.author_container)
    ViewGroup authorContainer;

    @BindView(R.id.header_author_container)
    ViewGroup headerAuthorContainer;

    @BindView(R.id.iv_author) public
    ImageView ivAuthor;

    @BindView(R.id.tv_author)
    public TextView tvAuthor;

    @BindView(R.id.tv_author_name)
    public TextView tvAuthorName;

    @BindView(R.id.iv_app_icon)
    ImageView ivAppIcon;

    @BindView(R.id.tv_app_name)
    TextView tvAppName;

    @BindView(R.id.tv_app_url)
    TextView tvAppUrl;

    @BindView(R.id.tv_more)
    TextView tvMore;

    @BindView(R.id.ll_contents) public
    LinearLayout llContents;

    @BindView(R.id.iv_header) public
    ArticleImageView ivHeader;

    @BindView(R.id.iv_header_overlay) public
    ImageView ivHeaderOverlay;

    @BindView(R.id.tv_category_title) public
    TextView tvCategoryTitle;

    @BindView(R.id.tv_title) public
    TextView tvTitle;

    @BindView(R.id.tv_sub_title) public
    TextView tvSubTitle;

    @BindView(R.id.tv_date) public
    TextView tvDate;

    /**
     * Title and category text color, used only when a header image is present.
     */
    @BindColor(R.color.white_60)
    int colorOpacityTitleWithImages;

    /**
     * Color for the subtitle, author and date lines, used only when a header image is present.
     */
    @BindColor(R.color.white)
    int colorTitleWithImages;

    /**
     * These paddings are applied as top padding: by determineCardPadding for cards, and on the
     * header text when there is no header image.
     */
    @BindDimen(R.dimen.richscrap_padding_large)
    int paddingLarge;
    @BindDimen(R.dimen.richscrap_padding_normal)
    int paddingNormal;
    @BindDimen(R.dimen.richscrap_padding_small)
    int paddingSmall;
    @BindDimen(R.dimen.richscrap_padding_tiny) int paddingTiny;

    Context context;
    /**
     * The card handled just before the current one in the loop; null means the next card is the
     * first.
     */
    private RichscrapResponse.Card lastCard;

    public ArticleContentRichScrapViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    /**
     * Changes only the top padding and keeps the other three sides as they are.
     */
    private void addPaddingTop(TextView textView , int pixel){
        textView.setPadding(textView.getPaddingLeft(), pixel, textView.getPaddingRight(),textView.getPaddingBottom() );
    }
    /**
     * If there is no rich scrap or no header, the method returns before touching any view.
     */
    private void bindRichScrap(final ActivityModel activityModel) {
        final RichscrapResponse rich = activityModel.getScrap().getRichscrap();

        if (rich == null || rich.header == null) {
            return;
        }

        // The site row is filled only when siteInfo is present; its icon loads only for a
        // non-empty image url.
        if (rich.siteInfo != null) {
            if (!TextUtils.isEmpty(rich.siteInfo.image.url)) {
                GlideApp.with(context)
                        .load(rich.siteInfo.image.url)
                        .apply(Consts.APP_ICON_OPTIONS)
                        .into(ivAppIcon);
            }

            tvAppName.setText(rich.siteInfo.name);
            String appUrlDisplay = rich.siteInfo.url;

            if (appUrlDisplay.contains("://")) {
                appUrlDisplay = appUrlDisplay.replaceFirst("(http|https)://\\s*", "");
            }

            tvAppUrl.setText(appUrlDisplay);
            // The click opens the full url from siteInfo, not the stripped display text.
            tvAppUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkOpener.open(context, rich.siteInfo.url);
                }
            });
        }

        // These three flags pick the header layout, the text colors and the top paddings below.
        final boolean hasImages = rich.header.image != null && !TextUtils.isEmpty(rich.header.image.url);
        final boolean hasCategory = !TextUtils.isEmpty(rich.header.categoryTitle);
        final boolean hasSubTitle = !TextUtils.isEmpty(rich.header.subtitle);
        if (hasImages) {
            // The header image and its overlay share one LayoutParams instance: full parent width,
            // with the height taken from MetricsUtils.getDisplayWidth(0). The overlay therefore
            // has the same size as the image.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    MetricsUtils.getDisplayWidth(0)
            );
            ivHeader.setLayoutParams(layoutParams);
            ivHeaderOverlay.setLayoutParams(layoutParams);

            ivHeader.setVisibility(View.VISIBLE);
            ivHeaderOverlay.setVisibility(View.VISIBLE);
            // The image's reported width and height are passed to the view before Glide starts
            // loading into it.
            ivHeader.setSizeHint(rich.header.image.width, rich.header.image.height);
            GlideApp.with(context)
                    .load(rich.header.image.url)
                    .apply(Consts.ARTICLE_IMAGE_OPTIONS)
                    .into(ivHeader);

            tvCategoryTitle.setTextColor(colorTitleWithImages);
            tvTitle.setTextColor(colorTitleWithImages);
            tvSubTitle.setTextColor(colorOpacityTitleWithImages);
            tvAuthor.setTextColor(colorOpacityTitleWithImages);
            tvDate.setTextColor(colorOpacityTitleWithImages);

            //title top padding
            if(!hasCategory) {
                // With an image but no category line, the title gets 11dp of top padding,
                // converted to pixels.
                addPaddingTop(tvTitle, MetricsUtils.dipToPixel(11));
            }

        } else {
            ivHeader.setVisibility(View.GONE);
            ivHeaderOverlay.setVisibility(View.GONE);

            // Without an image, paddingNormal goes on top of the first header line shown: the
            // category if present, otherwise the title.
            if(hasCategory) {
                //category top padding
                addPaddingTop(tvCategoryTitle, paddingNormal);
            }else {
                addPaddingTop(tvTitle, paddingNormal);
            }
        }

        if (hasCategory) {
            tvCategoryTitle.setText(rich.header.categoryTitle);
            tvCategoryTitle.setVisibility(View.VISIBLE);
        } else {
            tvCategoryTitle.setVisibility(View.GONE);
        }
        tvTitle.setText(rich.header.title);
        if (hasSubTitle) {
            tvSubTitle.setText(rich.header.subtitle);
            tvSubTitle.setVisibility(View.VISIBLE);
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }

        // Reset so that the first card in this bind gets the first-card spacing from
        // determineCardPadding.
        lastCard = null;
        // Only TEXT and IMAGE cards inflate a view. A card of any other type adds nothing but
        // still becomes lastCard.
        for (RichscrapResponse.Card card : rich.cards) {
            switch(card.type) {
                case TEXT:
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.scrap_rich_object_item_text, llContents, false);
                    // The card body is parsed as HTML, so markup in content appears as styled
                    // text.
                    textView.setText(Html.fromHtml(card.body.content));
                    // Text cards get the computed spacing only under a header image. Image cards
                    // get it in every case.
                    if (hasImages) {
                        textView.setPadding(textView.getPaddingLeft(), determineCardPadding(card, textView.getPaddingTop()), textView.getPaddingRight(), textView.getPaddingBottom());
                    }
                    llContents.addView(textView);
                    break;
                case IMAGE:
                    LinearLayout v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.scrap_rich_object_item_image, llContents, false);
                    final AlbumImageView ivContent = (AlbumImageView) v.findViewById(R.id.iv_content);
                    final TextView tvCaption = (TextView) v.findViewById(R.id.tv_caption);

                    String caption = card.body.content;

                    if (caption != null) {
                        tvCaption.setText(caption);
                        tvCaption.setVisibility(View.VISIBLE);
                    } else {
                        tvCaption.setVisibility(View.GONE);
                    }

                    // Only the top padding is computed; left, right and bottom are set to 0.
                    v.setPadding(0, determineCardPadding(card, v.getPaddingTop()), 0, 0);
                    // consumes taps on the image card without reacting to them
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    llContents.addView(v);
                    ivContent.setHasBorder(true);
                    // The view receives the image dimensions before Glide loads the original url
                    // into it.
                    ivContent.setSizeHint(card.body.image.getWidth(), card.body.image.getHeight());
                    GlideApp.with(context)
                            .load(card.body.image.getOriginUrl())
                            .apply(Consts.ARTICLE_IMAGE_OPTIONS)
                            .into(ivContent);
                    break;
            }

            // Recorded after the view is added, so determineCardPadding always compares a card
            // with the one before it.
            lastCard = card;
        }

        if (rich.author != null) {
            // The author line and the date line are filled only when an author is present.
            tvAuthor.setText("by " + rich.author.name);
            tvDate.setText("/ " + rich.header.date);
            GlideApp.with(context)
                    .load(rich.author.image.url)
                    .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                    .into(ivAuthor);

            // The bold span covers only the author name. For example, a 5-character name bolds
            // characters 0 to 4, and the appended resource string stays regular.
            SpannableString spanString = new SpannableString(rich.author.name + context.getResources().getString(R.string.rich_scrap_author_name));
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, rich.author.name.length(), 0);
            tvAuthorName.setText(spanString);

            authorContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkOpener.open(context, rich.author.url);
                }
            });
        }

        // The more button logs the tap and posts the whole scrap in an OpenScrapImageEvent.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_128);
                EventBus.getDefault().post(new OpenScrapImageEvent(activityModel.getScrap()));
            }
        });
    }


    /**
     * Worked cases: a TEXT card always gets paddingSmall. An IMAGE card keeps defaultPadding when
     * it is first, gets paddingLarge after a TEXT card, and after another IMAGE gets paddingTiny
     * if that image had no caption or paddingSmall if it had one. Any other type keeps
     * defaultPadding.
     */
    private int determineCardPadding(RichscrapResponse.Card card, int defaultPadding) {
        int retPadding = defaultPadding;
        boolean first = lastCard == null;

        switch(card.type) {
            case TEXT:
                retPadding = paddingSmall;
                break;
            case IMAGE:
                if (!first) {
                    if (lastCard.type == RichscrapResponse.Card.Type.TEXT) {
                        retPadding = paddingLarge;
                    } else if (lastCard.type == RichscrapResponse.Card.Type.IMAGE) {
                        if (TextUtils.isEmpty(lastCard.body.content)) {
                            retPadding = paddingTiny;
                        } else {
                            retPadding = paddingSmall;
                        }
                    }
                }
                break;
        }

        return retPadding;
    }

    /**
     * True when the media's height exceeds Consts.DISPLAY_HEIGHT.
     */
    private boolean isLongImage(ImageMedia media) {
        return media.getHeight() > Consts.DISPLAY_HEIGHT;
    }

    /**
     * Exceptions from binding are caught here, so a bad scrap never leaves this method with an
     * exception.
     */
    @Override
    void bind(ActivityModel activityModel, int position) {
        try {
            bindRichScrap(activityModel);
        } catch (Exception e) {
            Logger.e(null, e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Removes the card views appended by bindRichScrap, so the next bind starts with an empty
     * list.
     */
    @Override
    public void unbind() {
        super.unbind();
        llContents.removeAllViews();
    }
}
