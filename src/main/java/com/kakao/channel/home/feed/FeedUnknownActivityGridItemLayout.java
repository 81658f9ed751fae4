/*
 * Grid cell for posts the app cannot display. It hides the image, meta icon and selection views
 * and shows the update prompt text; getMeta returns null.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.view.View;

import com.kakao.channel.R;

public class FeedUnknownActivityGridItemLayout extends FeedActivityGridItemLayout {
    public FeedUnknownActivityGridItemLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected void update() {
        multiDeleteSelect.setVisibility(View.GONE);
        metaIcon.setVisibility(View.GONE);

        thumbnail.setVisibility(View.GONE);

        text.setVisibility(View.VISIBLE);
        text.setText(R.string.update_scrap_description);
    }

    @Override
    protected String getMeta() {
        return null;
    }
}
