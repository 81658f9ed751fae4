/*
 * Grid cell for scrap posts, where update chooses between a text cell and a thumbnail. A scrap
 * with no image type shows its title, or the post content if the title is empty, over a background
 * color picked by index. Otherwise the selected image URL is loaded, and an empty URL falls back
 * to the post content.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.kakao.channel.home.ScrapModel;

public class FeedScrapActivityGridItemLayout extends FeedActivityGridItemLayout {

    public FeedScrapActivityGridItemLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected void update() {
        multiDeleteSelect.setVisibility(View.GONE);
        metaIcon.setVisibility(View.GONE);

        ScrapModel scrap = model.getScrap();

        if (ScrapModel.getImageType(scrap) == ScrapModel.Image.Type.None) {
            thumbnail.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);

            String title = scrap.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = model.getContent();
            }

            text.setText(title);
            // The color index wraps by modulo. For example, background index 7 with five colors
            // uses colorID[2].
            lActivityContent.setBackgroundColor(getActivity().getResources().getColor(colorID[model.getBackgroundIndex() % colorID.length]));
        } else {
            String imageUrl = null;
            // A null scrap leaves imageUrl null, so the branch below shows the post content
            // instead of an image.
            if (scrap != null)
                imageUrl = scrap.getSelectedImage().getUrl();

            if (TextUtils.isEmpty(imageUrl)) {
                thumbnail.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(model.getContent());
            } else {
                thumbnail.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);

                loadImage(imageUrl);
            }
        }
    }

    @Override
    protected String getMeta() {
        return "link";
    }
}
