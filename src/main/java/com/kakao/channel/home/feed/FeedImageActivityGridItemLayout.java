/*
 * Grid cell for image activities. The first image is shown as a square thumbnail, and a
 * multi-photo label marks lists of two or more images. Text replaces the thumbnail when there is
 * no media.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.view.View;

import com.kakao.channel.R;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;

import java.util.List;

public class FeedImageActivityGridItemLayout extends FeedActivityGridItemLayout {

    public FeedImageActivityGridItemLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected void update() {
        metaIcon.setVisibility(View.VISIBLE);
        multiDeleteSelect.setVisibility(View.GONE);

        List<Media> mediaList = model.getMedia();
        if (mediaList == null || mediaList.isEmpty()) {
            metaIcon.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(model.getContent());
        } else {
            // A single image gets no label, while three images, for example, show the multi-photo
            // label.
            if (mediaList.size() > 1) {
                metaIcon.setImageResource(R.drawable.ico_thumb_label_multi_p);
            } else {
                metaIcon.setVisibility(View.GONE);
            }
            thumbnail.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);

            Media media = mediaList.get(0);
            String thumbnailUrl = media.getThumbnailUrl();
            // ImageMedia supplies a square URL via getSqUrl; other media fall back to
            // getThumbnailUrl.
            if (media instanceof ImageMedia) {
                thumbnailUrl = ((ImageMedia)media).getSqUrl();
            }
            loadImage(thumbnailUrl);
        }
    }

    @Override
    protected String getMeta() {
        return "image";
    }
}
