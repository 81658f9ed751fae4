/*
 * Feeds LikeThumbnailItemLayout rows for a list of LikeModel to an adapter view. Each row's layout
 * object is kept in its view's tag, so a recycled view is rebound instead of rebuilt.
 */
package com.kakao.channel.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kakao.channel.home.LikeModel;

import java.util.List;

public class LikeThumbnailListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Kept as given, without copying; null counts as an empty list.
     */
    private List<LikeModel> recentLikes;
    private LikeThumbnailItemLayout.LayoutListener listener;

    public LikeThumbnailListAdapter(Activity aActivity) {
        activity = aActivity;
    }

    @Override
    public int getCount() {
        return recentLikes == null ? 0 : recentLikes.size();
    }

    @Override
    public LikeModel getItem(int index) {
        // A position at or past the end gives null, which bind ignores, so the row keeps its old
        // content.
        if (recentLikes != null && recentLikes.size() > index)
            return recentLikes.get(index);
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikeThumbnailItemLayout layout;
        // Rows receive the listener only when they are created, so setLayoutListener must come
        // before rows are built for them to get it.
        if (convertView == null) {
            layout = new LikeThumbnailItemLayout(activity);
            layout.setLayoutListener(listener);
            convertView = layout.getView();
            convertView.setTag(layout);
        } else {
            layout = (LikeThumbnailItemLayout) convertView.getTag();
        }

        LikeModel likeModel = getItem(position);
        layout.bind(likeModel);

        return convertView;
    }

    public void setData(List<LikeModel> recentLikes) {
        // notifyDataSetChanged tells registered observers, such as a LikeThumbnailListView's, to
        // lay out again.
        this.recentLikes = recentLikes;
        notifyDataSetChanged();
    }

    public void setLayoutListener(LikeThumbnailItemLayout.LayoutListener layoutListener) {
        this.listener = layoutListener;
    }
}
