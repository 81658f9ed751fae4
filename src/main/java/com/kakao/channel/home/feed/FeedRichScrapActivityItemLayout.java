/*
 * Feed list row for rich scraps. It reuses the scrap row setup with the rich-scrap layout, swaps
 * in a RichScrapViewHolder, and hides extra views after each scheduled-activity bind.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.channel.R;
import com.kakao.channel.home.PlusScheduledActivityModel;

public class FeedRichScrapActivityItemLayout extends FeedScrapActivityItemLayout {
    public FeedRichScrapActivityItemLayout(Activity activity) {
        super(activity, R.layout.feed_activity_rich_scrap_object);
    }

    @Override
    public void bind(PlusScheduledActivityModel activityModel, int activityId) {
        super.bind(activityModel, activityId);
        // This runs after super.bind, so these views stay hidden whatever the parent bind set.
        dummyView.setVisibility(View.GONE);
        if (findViewById(R.id.bottom_stroke) != null)
            findViewById(R.id.bottom_stroke).setVisibility(View.GONE);

    }

    @Override
    public void init(ViewGroup viewGroup) {
        // The parent constructor calls init before this subclass's own fields exist, so it only
        // assigns the inherited scrapView.
        scrapView = new RichScrapViewHolder(viewGroup);
    }
}
