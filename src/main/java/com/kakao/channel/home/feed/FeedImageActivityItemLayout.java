/*
 * Feed list item for image activities that chooses between a single ArticleImageView and a
 * CollageLayout grid. updateImage(ActivityModel) hides both views when there is no media, shows
 * the single view for exactly one item, and shows the collage otherwise; each branch hides the
 * other view. Taps from either view follow the same rule. Reserved articles log A_271 and open
 * MultipleImageViewerActivity, while other items post an EventBus event. The collage adapter is
 * created on first use and kept, so later binds only replace its data.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.article.MediaMetaInfo;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.widget.ArticleImageView;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;
import com.kakao.channel.home.PlusScheduledActivityModel;
import com.kakao.channel.media.image.MultipleImageViewerActivity;
import com.kakao.channel.ui.adapter.ArticleImageCollageAdapter;
import com.kakao.channel.ui.widget.CollageLayout;
import com.kakao.channel.util.ActivityUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Registered as the collage adapter's listener, so taps on collage images arrive in onClickImage.
 */
public class FeedImageActivityItemLayout extends FeedActivityItemLayout implements ArticleImageCollageAdapter.LayoutListener {
    private ArticleImageView ivImage;
    private CollageLayout collageLayout;
    /**
     * Null until the first bind with several images, and reused after that.
     */
    private ArticleImageCollageAdapter imageCollageAdapter;
    private View pbMediaLoading;

    public FeedImageActivityItemLayout(Activity activity) {
        super(activity);

        // Both stubs are inflated here so that iv_preview and cl_images exist for the lookups
        // below.
        llObjectPrimary.setLayoutResource(R.layout.feed_activity_image_object_primary);
        llObjectPrimary.inflate();
        llObjectSecondary.setLayoutResource(R.layout.feed_activity_image_object_secondary);
        llObjectSecondary.inflate();

        ivImage = (ArticleImageView) findViewById(R.id.iv_preview);
        collageLayout = (CollageLayout) findViewById(R.id.cl_images);
    }

    /**
     * Every media item must be an ImageMedia; position is the index the viewer opens first.
     */
    private void startImageViewer(int position) {
        List<Media> mediaList = model.getMedia();
        final int mediaListSize = mediaList.size();
        MediaMetaInfo mediaMetaInfo = new MediaMetaInfo();
        for (int i=0; i< mediaListSize; i++) {
            ImageMedia media = (ImageMedia) mediaList.get(i);

            String url;
            // GIF 의 경우 original image 가 아닌 image 를 사용한다
            if (media.isGif()) {
                url = media.getUrl();
            } else {
                url = media.getOriginUrl();
            }

            // url 을 못 가져왔을 경우 일반 url 을 사용한다
            if (StringUtils.isBlank(url)) {
                url = media.getUrl();
            }

            mediaMetaInfo.addMetaInfo(url, media.getThumbnailUrl(), media.getCaptionText());
        }
        Intent intent = MultipleImageViewerActivity.getIntent(getActivity(), mediaMetaInfo, position, true);
        ActivityUtils.startActivity(getActivity(), intent, "activity_transition_common");
    }

    private void updateImage(ActivityModel model) {
        List<Media> mediaList = model.getMedia();

        if (mediaList == null || mediaList.isEmpty()) {
            ivImage.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
        } else {
            // Exactly one item goes to the single view and two or more go to the collage; for
            // example, a size of 3 calls updateImage(List).
            if (model.getMedia().size() == 1) {
                updateImage(mediaList.get(0));
            } else {
                updateImage(mediaList);
            }
        }
    }

    @Override
    public void bind(ActivityModel model) {
        super.bind(model);

        updateImage(model);
    }

    @Override
    public void onClickImage(int position) {
        if (isFromReservedArticle) {
            actionlog(IulogConsts.Action.A_271);
            startImageViewer(position);
        } else {
            // position 이 0 일 경우 첫번째 이미지를 클릭한 것임으로 bubble 클릭과 동일하게 동작하도록 한다
            if (position == 0) {
                EventBus.getDefault().post(new FeedActivityItemClickEvent(model.getId(), getMeta()));
            } else {
                // For positions above 0 the image index is included, so a listener can tell which
                // image was tapped.
                EventBus.getDefault().post(new FeedImageItemClickEvent(model.getId(), getMeta(), position));
            }
        }
    }

    @Override
    public void bind(PlusScheduledActivityModel model, int position) {
        super.bind(model, position);

        dummyView.setVisibility(View.GONE);
        // Reads the model field after super.bind, not the argument.
        updateImage(this.model);
    }

    private void updateImage(List<Media> mediaList) {
        ivImage.setVisibility(View.GONE);
        collageLayout.setVisibility(View.VISIBLE);

        if (imageCollageAdapter == null) {
            // The adapter is built with 4 as its second argument and attached to the collage only
            // once; later calls only pass new data.
            imageCollageAdapter = new ArticleImageCollageAdapter(getContext(), 4);
            imageCollageAdapter.setLayoutListener(this);
            collageLayout.setAdapter(imageCollageAdapter);
        }
        imageCollageAdapter.setData(mediaList);
    }

    private void updateImage(final Media media) {
        // Non-image media leave both views as they were.
        if (!(media instanceof ImageMedia)) return;

        final ImageMedia imageMedia = (ImageMedia) media;

        ivImage.setVisibility(View.VISIBLE);
        ivImage.setImageUrl(imageMedia.getUrl());
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromReservedArticle) {
                    actionlog(IulogConsts.Action.A_271);
                    // The single image always opens the viewer at index 0.
                    startImageViewer(0);
                } else {
                    EventBus.getDefault().post(new FeedActivityItemClickEvent(model.getId(), getMeta()));
                }
            }
        });
        collageLayout.setVisibility(View.GONE);

        ivImage.setSizeHint(imageMedia.getWidth(), imageMedia.getHeight());

        // Glide loads the URL as a Bitmap into the view, with the Activity scoping the request's
        // lifecycle.
        GlideApp.with(getActivity())
                .asBitmap()
                .load(imageMedia.getUrl())
                .into(ivImage);
    }
}
