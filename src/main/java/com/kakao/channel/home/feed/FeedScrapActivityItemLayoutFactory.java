/*
 * Chooses the scrap row layout from a decoded view type. Only the Small image type gets the
 * small-image layout; every other type uses the default scrap layout.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;

import com.kakao.channel.R;
import com.kakao.channel.home.ScrapModel;

public class FeedScrapActivityItemLayoutFactory {
    public static FeedActivityItemLayout createLayout(final Activity activity, final FeedTypeResolver.FeedTypeInfo typeInfo) {
        // FeedTypeResolver builds subType as image-type ordinal × 10, so dividing by 10 gets the
        // number back; subType 20 gives fromInt(2).
        ScrapModel.Image.Type imageType = ScrapModel.Image.Type.fromInt(typeInfo.subType / 10);

        int layoutId;
        if (imageType == ScrapModel.Image.Type.Small) {
            layoutId = R.layout.feed_activity_small_image_scrap_object;
        } else {
            layoutId = R.layout.feed_activity_scrap_object;
        }

        return new FeedScrapActivityItemLayout(activity, layoutId);
    }
}
