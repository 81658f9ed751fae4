/*
 * Binds one image from an article's media list into a row, with a caption, a loading spinner and a
 * tap handler. The media index is adapterPosition minus 1. The main image loads through Glide with
 * a cross-fade and an optional thumbnail request, and tall images are resized to the display
 * width. The spinner is hidden when the load succeeds or fails. A tap logs A_271 and posts
 * ArticleImageClickedEvent with the media index, not the adapter position.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.annotation.ActionCode;
import com.kakao.base.util.ImageUtils;
import com.kakao.channel.R;
import com.kakao.channel.article.event.ArticleImageClickedEvent;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.glide.GlideRequest;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.ui.widget.AlbumImageView;

import de.greenrobot.event.EventBus;

public class ArticleContentImageViewHolder extends ArticleContentViewHolder {

    @BindView(R.id.iv_image)
    @ActionCode(IulogConsts.Action.A_271)
    AlbumImageView imageView;
    @BindView(R.id.tv_caption)
    TextView caption;
    @BindView(R.id.pb_loading)
    View pbLoading;

    public ArticleContentImageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final ActivityModel article, final int adapterPosition) {
        // Requires adapterPosition from 1 to the media count: position 1 gives index 0, while
        // position 0 gives -1 and makes the get below throw.
        final int position = adapterPosition - 1;
        if (article == null) {
            return;
        }

        ImageMedia imageMedia = (ImageMedia) article.getMedia().get(position);
        Context context = imageView.getContext();
        imageView.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
        imageView.setHasBorder(true);
        if (TextUtils.isEmpty(imageMedia.getCaptionText())) {
            caption.setVisibility(View.GONE);
        } else {
            caption.setVisibility(View.VISIBLE);
            caption.setText(imageMedia.getCaptionText());
        }

        // Cloned so that the override below for tall images does not change the shared options
        // used by other binds.
        RequestOptions options = Consts.ARTICLE_IMAGE_OPTIONS.clone();
        // Stays null when there is no thumbnail URL, so the main load then runs without a
        // thumbnail.
        GlideRequest<Drawable> thumbnail = null;
        if (!TextUtils.isEmpty(imageMedia.getThumbnailUrl())) {
            thumbnail = GlideApp.with(context).load(imageMedia.getThumbnailUrl()).apply(Consts.THUMBNAIL_OPTIONS);
        }
        int height = imageMedia.getHeight();
        int width = imageMedia.getWidth();
        // override with one value sets both the target width and height to the display width.
        if (ImageUtils.isTallImage(height)) {
            options.override(Consts.DISPLAY_WIDTH);
        }

        // Records this image's size as a crash report key before the load; each bind overwrites
        // it.
        FirebaseCrashlytics.getInstance().setCustomKey("ArticleDetailImageSize", "imageWidth=" + width + ", imageHeight=" + height);
        GlideApp.with(context).load(imageMedia.getUrl()).thumbnail(thumbnail).apply(options)
                .transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                pbLoading.setVisibility(View.GONE);
                // Returning true tells Glide the failure is handled, so Glide does not apply its
                // own failure handling to the view.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                pbLoading.setVisibility(View.GONE);
                // Returning false lets Glide place the drawable into the view with the cross-fade.
                return false;
            }
        }).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_271);
                EventBus.getDefault().post(new ArticleImageClickedEvent(article, v, position));
            }
        });
    }

    @Override
    public void unbind() {

    }
}
