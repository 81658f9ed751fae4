/*
 * Grid cell for GIF activities. It shows the first media item's thumbnail with a GIF label, or
 * shows the activity's text when the media list is null or empty.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.view.View;

import com.kakao.channel.R;
import com.kakao.channel.home.Media;

import java.util.List;

public class FeedGifActivityGridItemLayout extends FeedActivityGridItemLayout {

    public FeedGifActivityGridItemLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected void update() {

        // Both markers are set on every update, so state from an earlier update does not carry
        // over.
        metaIcon.setVisibility(View.VISIBLE);
        multiDeleteSelect.setVisibility(View.GONE);

        List<Media> mediaList = model.getMedia();
        if (mediaList != null && !mediaList.isEmpty()) {
            metaIcon.setImageResource(R.drawable.ico_thumb_label_gif);
            thumbnail.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            // Only the first media item appears in the cell.
            Media media = mediaList.get(0);
            loadImage(media.getThumbnailUrl());
        } else {
            metaIcon.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(model.getContent());
        }
    }

    @Override
    protected String getMeta() {
        return "gif";
    }
}
