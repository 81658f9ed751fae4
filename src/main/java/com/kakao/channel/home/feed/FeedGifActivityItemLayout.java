/*
 * Feed list item for GIF activities that inflates a GIF object stub into the primary slot and
 * displays the first media item. Both bind overloads run the superclass bind and then updateImage,
 * which hides the GIF view for an empty media list and otherwise sizes and displays the first
 * item. A tap posts an EventBus event, choosing FeedGifClickEvent when feedType is 1. It then
 * opens the multi-image viewer at the first image, but only for reserved articles. An IOException
 * from updateImage is logged, not rethrown.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kakao.base.log.Logger;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.article.MediaMetaInfo;
import com.kakao.channel.common.widget.GifImageView;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;
import com.kakao.channel.home.PlusScheduledActivityModel;
import com.kakao.channel.media.image.MultipleImageViewerActivity;
import com.kakao.channel.util.ActivityUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

public class FeedGifActivityItemLayout extends FeedActivityItemLayout {

    GifImageView ivGif;

    public FeedGifActivityItemLayout(Activity activity) {
        super(activity);

        // The stub must be inflated before findViewById can find iv_preview inside it.
        llObjectPrimary.setLayoutResource(R.layout.feed_activity_gif_object);
        llObjectPrimary.inflate();

        ivGif = (GifImageView) findViewById(R.id.iv_preview);
    }

    /**
     * Does nothing unless isFromReservedArticle is set. Every media item must be an ImageMedia, or
     * the cast throws ClassCastException.
     */
    private void startImageViewer(int position) {
        if (isFromReservedArticle) {
            List<Media> mediaList = model.getMedia();
            final int mediaListSize = mediaList.size();
            MediaMetaInfo mediaMetaInfo = new MediaMetaInfo();
            for (int i=0; i<mediaListSize; i++) {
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

                // Entries are added in media order, so position points at the same item in the
                // viewer.
                mediaMetaInfo.addMetaInfo(url, media.getThumbnailUrl(), media.getCaptionText());
            }
            Intent intent = MultipleImageViewerActivity.getIntent(getActivity(), mediaMetaInfo, position, true);
            ActivityUtils.startActivity(getActivity(), intent, "activity_transition_common");
        }
    }

    /**
     * An empty list hides the GIF view, and any other list shows it and loads the first item. getMedia() must
     * not return null here.
     */
    private void updateImage(ActivityModel model) throws IOException {
        List<Media> mediaList = model.getMedia();
        if (mediaList.isEmpty()) {
            ivGif.setVisibility(View.GONE);
        } else {
            if (model.getMedia().size() >= 1) {
                ivGif.setVisibility(View.VISIBLE);
                // Only the first item is displayed, even when the list holds more.
                updateImage(mediaList.get(0));
            }
        }
    }

    @Override
    public void bind(ActivityModel model) {
        super.bind(model);

        try {
            updateImage(model);
        } catch (IOException e) {
            // A display failure is logged and the bind still completes.
            Logger.e(e);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void bind(PlusScheduledActivityModel model, int position) {
        super.bind(model, position);

        // The dummy view is hidden only for scheduled items; bind(ActivityModel) leaves it as it
        // is.
        dummyView.setVisibility(View.GONE);

        try {
            // Reads the model field, not the PlusScheduledActivityModel argument.
            updateImage(this.model);
        } catch (IOException e) {
            Logger.e(e);
        }
    }

    private void updateImage(Media imageMedia) throws IOException {
        // Non-image media leave the view's size, content and click listener unchanged.
        if (!(imageMedia instanceof ImageMedia)) return;

        ivGif.setSizeHint(imageMedia.getWidth(), imageMedia.getHeight());
        ivGif.display(imageMedia.getUrl(), imageMedia.getThumbnailUrl());

        ivGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When feedType is 1 the event carries postAt and position; otherwise it carries
                // the id with meta "gif".
                if (feedType == 1) {
                    EventBus.getDefault().post(new FeedGifClickEvent(model.getId(), postAt, position));
                } else {
                    EventBus.getDefault().post(new FeedActivityItemClickEvent(model.getId(), getMeta()));
                }
                // Always index 0; startImageViewer ignores the call outside reserved articles.
                startImageViewer(0);
            }
        });
    }

    @Override
    public String getMeta() {
        return "gif";
    }

}
