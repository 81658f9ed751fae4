/*
 * Adapts a FeedItemLayout to the recycler view holder type, using the layout's view as the item
 * view and binding each ActivityModel through it.
 */
package com.kakao.channel.home;

import com.kakao.channel.common.widget.recyclerview.BindableViewHolder;
import com.kakao.channel.home.feed.FeedItemLayout;

/**
 * 피드 아이템 holder
 */
public class FeedItemViewHolder extends BindableViewHolder<ActivityModel> {

    FeedItemLayout layout;

    public FeedItemViewHolder(FeedItemLayout layout) {
        super(layout.getView());
        this.layout = layout;
    }

    public FeedItemLayout getLayout() {
        return layout;
    }

    @Override
    public void bind(ActivityModel entry, int position) {
        // The position is not passed on; only the entry reaches the layout.
        layout.bind(entry);
    }

}
