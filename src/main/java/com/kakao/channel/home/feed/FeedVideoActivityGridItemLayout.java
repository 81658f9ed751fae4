/*
 * Grid cell for video posts. With at least one media item, it loads the first item's thumbnail and
 * shows the video label icon. With none, it hides the icon and thumbnail and shows the post text.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.view.View;

import com.kakao.channel.R;
import com.kakao.channel.home.Media;

import java.util.List;

public class FeedVideoActivityGridItemLayout extends FeedActivityGridItemLayout {

    public FeedVideoActivityGridItemLayout(Activity activity) {
        super(activity);
    }

    /** 그리드 영상 */
    @Override
    protected void update() {
        // The icon is shown first and hidden again in the empty-media branch.
        metaIcon.setVisibility(View.VISIBLE);
        multiDeleteSelect.setVisibility(View.GONE);

        List<Media> medias = model.getMedia();
        if (medias != null && !medias.isEmpty()) {
            metaIcon.setImageResource(R.drawable.ico_thumb_label_video);

            thumbnail.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);

            loadImage(medias.get(0).getThumbnailUrl());
        } else {
            metaIcon.setVisibility(View.GONE);

            thumbnail.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(model.getContent());
        }
    }

    @Override
    protected String getMeta() {
        return "video";
    }

}
