/*
 * Feed list row for scrap posts. The constructor inflates the given layout into the primary stub,
 * and init builds the ScrapView that draws the scrap. Each bind overload runs the parent bind
 * first and then passes the model's scrap to that view; subclasses pick another layout and
 * override init to use a different holder.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.channel.R;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.PlusScheduledActivityModel;

public class FeedScrapActivityItemLayout extends FeedActivityItemLayout {
    protected ScrapView scrapView;

    public FeedScrapActivityItemLayout(Activity activity, int resID) {
        super(activity);

        llObjectPrimary.setLayoutResource(resID);
        // Inflation must come before init, because the holder looks up its views under this root.
        final View root = llObjectPrimary.inflate();

        this.init((ViewGroup) root);

        dummyView.setVisibility(View.GONE);
        llObjectPrimary.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(ActivityModel activityModel) {
        super.bind(activityModel);

        if (activityModel == null) return;

        this.scrapView.updateScrap(activityModel.getScrap());
    }

    public void init(ViewGroup viewGroup) {
        scrapView = new ScrapViewHolder(viewGroup);
    }

    @Override
    public void bind(PlusScheduledActivityModel activityModel, int activityId) {
        super.bind(activityModel, activityId);

        // This checks the model field stored by the parent bind, not the argument.
        if (model == null)
            return;

        this.scrapView.updateScrap(model.getScrap());
        if (findViewById(R.id.scrap_dummy) != null)
            findViewById(R.id.scrap_dummy).setVisibility(View.VISIBLE);
    }
}
