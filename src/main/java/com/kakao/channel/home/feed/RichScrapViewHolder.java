/*
 * Fills a rich-scrap card from a ScrapModel. ButterKnife binds the card's views when the object is
 * built. updateScrap then loads the selected image and the site icon with Glide, fills the title,
 * byline, description and site name with fallbacks, and sets a tap handler that logs an action and
 * posts OpenScrapImageEvent on the default EventBus. Nothing changes when the scrap or its rich
 * data is null, or when the hosting Activity is finishing.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.kakao.base.annotation.ActionCode;
import com.kakao.channel.R;
import com.kakao.channel.article.event.OpenScrapImageEvent;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.log.ActionLogger;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.home.RichscrapResponse;
import com.kakao.channel.home.ScrapModel;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

public class RichScrapViewHolder implements ScrapView {
    ViewGroup root;

    @BindView(R.id.rl_scrap)
    @ActionCode(IulogConsts.Action.A_128)
    View rlScrap;
    @BindView(R.id.iv_scrap_image)
    ImageView ivScrapImage;
    @BindView(R.id.tv_scrap_title)
    TextView tvScrapTitle;
    @BindView(R.id.tv_scrap_host)
    TextView tvScrapHost;
    @BindView(R.id.tv_scrap_content)
    TextView tvScrapContent;
    @BindView(R.id.tv_scrap_site_name)
    TextView tvScrapSiteName;
    @BindView(R.id.iv_site_info)
    ImageView ivSiteInfo;

    public RichScrapViewHolder(final ViewGroup root) {
        this.root = root;

        // Views are bound first, so the annotated fields already hold views when
        // ActionLogger.injectAction receives this object.
        ButterKnife.bind(this, this.root);
        ActionLogger.injectAction(this);
    }

    @Override
    public void updateScrap(final ScrapModel scrap) {
        if (scrap == null || scrap.getRichscrap() == null) {
            return;
        }

        final RichscrapResponse richscrap = scrap.getRichscrap();
        // The scrap's default image serves as placeholder, error image and fallback for a null
        // URL.
        final int WARE_IMAGE = scrap.getDefaultImageResource();

        final RequestOptions options = new RequestOptions()
                .error(WARE_IMAGE)
                .fallback(WARE_IMAGE)
                .placeholder(WARE_IMAGE);

        final String scrapImage = scrap.getSelectedImage().getUrl();

        // The whole update is skipped for a finishing Activity, including the text, so no Glide
        // request starts against it.
        if (root.getContext() instanceof Activity && ((Activity) root.getContext()).isFinishing()) {
            return;
        }

        GlideApp.with(root.getContext()).load(scrapImage)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivScrapImage);

        // The title falls back in order: title, then host, then hidden. With an empty title the
        // host can appear both here and in the byline below.
        if (!TextUtils.isEmpty(scrap.getTitle())) {
            tvScrapTitle.setVisibility(View.VISIBLE);
            tvScrapTitle.setText(scrap.getTitle());
        } else {
            final String host = scrap.getHost();
            if (!TextUtils.isEmpty(host)) {
                tvScrapTitle.setVisibility(View.VISIBLE);
                tvScrapTitle.setText(host);
            } else {
                tvScrapTitle.setVisibility(View.GONE);
            }
        }

        // With an author, the byline reads "by " plus the name and gets a talkback description.
        // Otherwise it shows the host without a description, or is hidden.
        if (richscrap.author != null) {
            tvScrapHost.setVisibility(View.VISIBLE);
            tvScrapHost.setText("by " + richscrap.author.name);
            // Phrase fills the desc key of the talkback string with the same "by …" text.
            CharSequence format = Phrase.from(root.getContext(), R.string.ko_talkback_description_article_btn).put("desc", "by " + richscrap.author.name).format();
            tvScrapHost.setContentDescription(format);
        } else {
            // Clearing the description stops an earlier author's description from staying on the
            // reused view.
            tvScrapHost.setContentDescription(null);
            if (!TextUtils.isEmpty(scrap.getHost())) {
                tvScrapHost.setVisibility(View.VISIBLE);
                tvScrapHost.setText(scrap.getHost());
            } else {
                tvScrapHost.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(scrap.getDescription())) {
            tvScrapContent.setVisibility(View.VISIBLE);
            tvScrapContent.setText(scrap.getDescription());
        } else {
            tvScrapContent.setVisibility(View.GONE);
        }

        // Unlike author, siteInfo, its image and its name are not checked for null, so the rich
        // data must include them.
        final String siteInfoImage = richscrap.siteInfo.image.url;
        GlideApp.with(root.getContext()).load(siteInfoImage)
                .apply(Consts.APP_ICON_OPTIONS)
                .into(ivSiteInfo);

        // toUpperCase() without arguments uses the device's default locale.
        tvScrapSiteName.setText(richscrap.siteInfo.name.toUpperCase());

        // The listener is replaced on each update and captures the current scrap, so a tap always
        // opens the most recently bound one.
        rlScrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_128);
                EventBus.getDefault().post(new OpenScrapImageEvent(scrap));
            }
        });
    }
}
