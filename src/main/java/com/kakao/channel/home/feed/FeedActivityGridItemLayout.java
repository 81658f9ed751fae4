/*
 * Base class for grid-cell feed items. The final bind sets the shared parts of the cell: the blind
 * overlay, the unread badge, the hidden date and the tap handling. It then calls the subclass's
 * update() to fill in the content. A tap on the content hides the badge and posts
 * FeedActivityItemClickEvent with the model id and the subclass's getMeta(). Subclasses load their
 * thumbnail through loadImage, whose Glide listener adjusts the thumbnail and text views when the
 * load ends.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.widget.JellyBeanSpanFixTextView;
import com.kakao.channel.home.ActivityModel;

import de.greenrobot.event.EventBus;

@LayoutId(R.layout.profile_home_article_one)
public abstract class FeedActivityGridItemLayout extends FeedItemLayout {
    @BindView(R.id.rl_activity_content)
    ViewGroup lActivityContent;
    @BindView(R.id.iv_thumbnail)
    ImageView thumbnail;
    @BindView(R.id.tv_text)
    JellyBeanSpanFixTextView text;
    @BindView(R.id.tv_text_sticker)
    JellyBeanSpanFixTextView stickerText;
    @BindView(R.id.iv_meta)
    ImageView metaIcon;
    @BindView(R.id.iv_multi_delete_select)
    ImageView multiDeleteSelect;
    @BindView(R.id.tv_date)
    TextView date;
    @BindView(R.id.v_stroke)
    View stroke;
    @BindView(R.id.v_new)
    ImageView newBadge;
    @BindView(R.id.blind)
    View blindLayer;
    
    static int[] colorID = {
            R.color.bg_feed_grid_item_1,
            R.color.bg_feed_grid_item_2,
            R.color.bg_feed_grid_item_3,
            R.color.bg_feed_grid_item_4,
            R.color.bg_feed_grid_item_5,
    };

    /**
     * Called last by bind, after this.model is assigned, so it can read the model, and any view
     * state it sets wins over what bind set before it.
     */
    protected abstract void update();
    /**
     * Supplies the meta string sent with the click event; it is evaluated at tap time, not at bind
     * time.
     */
    protected abstract String getMeta();

    public FeedActivityGridItemLayout(Activity activity) {
        super(activity);
    }

    /**
     * Declared final so every subclass gets the same overlay, badge and click handling and can
     * only customize the cell through update().
     */
    @Override
    public final void bind(final ActivityModel model) {
        this.model = model;
        if (model.isBlinded()) {
            blindLayer.setVisibility(View.VISIBLE);
        } else {
            blindLayer.setVisibility(View.GONE);
        }
        // Show the unread badge while there are unread reactions.
        if (model.hasUnreadReaction()) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.GONE);
        }
        // In the grid cell the date is hidden on every bind.
        date.setVisibility(View.GONE);
        lActivityContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only hides the view; nothing here changes the model, so a later bind shows
                // the badge again if the model still reports unread reactions.
                newBadge.setVisibility(View.GONE);
                EventBus.getDefault().post(new FeedActivityItemClickEvent(model.getId(), getMeta()));
            }
        });
        update();
    }

    protected void loadImage(String url) {
        Activity activity = getActivity();
        // Skipped when there is no activity or it is finishing, because the Glide request is bound
        // to that activity's lifecycle.
        if (activity != null && !activity.isFinishing()) {
            GlideApp.with(getActivity())
                    .load(url)
                    .apply(Consts.GRID_THUMBNAIL_OPTIONS)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new RequestListener<Drawable>() {
                        // On failure the thumbnail is shown and the text hidden; returning false
                        // lets Glide carry on with its normal failure handling on the target.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            thumbnail.setVisibility(View.VISIBLE);
                            text.setVisibility(View.GONE);
                            return false;
                        }

                        // Clears the placeholder background once an image arrives; returning false
                        // lets Glide set the drawable on the target with the cross-fade.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            thumbnail.setBackgroundResource(android.R.color.transparent);
                            return false;
                        }
                    })
                    .into(thumbnail);
        }
    }
}
