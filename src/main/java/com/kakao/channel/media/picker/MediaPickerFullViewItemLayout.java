/*
 * Shows one media item full size in the preview ImageView. It loads the item through Glide with a
 * size cap and a cross-fade, and marks the item broken when loading fails. The PausableGif start
 * and stop hooks do nothing here.
 */
package com.kakao.channel.media.picker;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.widget.PausableGif;
import com.kakao.channel.media.MediaItem;

@LayoutId(R.layout.media_picker_fullview_item)
public class MediaPickerFullViewItemLayout extends BaseLayout implements PausableGif {

    @BindView(R.id.iv_preview) ImageView ivImage;

    public MediaPickerFullViewItemLayout(Activity activity) {
        super(activity);
    }

    public void bind(final MediaItem item) {
        ivImage.setVisibility(View.VISIBLE);
        // The override caps the decoded size at the preview maximums.
        GlideApp.with(getActivity())
                .load(item.getUri())
                .override(Consts.PREVIEW_PHOTO_MAX_WIDTH, Consts.PREVIEW_PHOTO_MAX_HEIGHT)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(Consts.ARTICLE_IMAGE_OPTIONS)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Sets broken on the MediaItem passed in, so any code holding that item
                        // sees the failure; returning false lets Glide carry on with its normal
                        // failure handling.
                        item.broken = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(ivImage);
    }

    @Override
    public void startMedia() {
    }

    @Override
    public void stopMedia() {
    }
}
