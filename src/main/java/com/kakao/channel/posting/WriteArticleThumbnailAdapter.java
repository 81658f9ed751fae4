/*
 * Supplies the attached-media thumbnails for the writing screen from a MediaItem list. getView
 * reuses recycled rows through the item layout stored in each view's tag, then binds the item, its
 * position and the editable flag. setData swaps the list and notifies observers.
 */
package com.kakao.channel.posting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.RequestManager;
import com.kakao.channel.media.MediaItem;

import java.util.List;

/**
 * 글쓰기 화면의 첨부 미디어 Thumbnail Adapter
 */
public class WriteArticleThumbnailAdapter extends BaseAdapter {
    private List<MediaItem> list;
    private final Activity activity;
    private final boolean isEditable;
    /**
     * Passed to every item layout for image loading.
     */
    private RequestManager requestManager;

    public WriteArticleThumbnailAdapter(Activity activity, List<MediaItem> list, boolean isEditable, RequestManager requestManager) {
        this.activity = activity;
        this.list = list;
        this.isEditable = isEditable;
        this.requestManager = requestManager;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WriteArticleThumbnailItemLayout itemLayout;
        View result;

        // A new item layout is created only without a recycled view. A recycled view yields its
        // layout back from its tag.
        if (convertView == null) {
            itemLayout = new WriteArticleThumbnailItemLayout(activity, requestManager);
            result = itemLayout.getView();
            result.setTag(itemLayout);
        } else {
            // recycle the already inflated view
            itemLayout = (WriteArticleThumbnailItemLayout) convertView.getTag();
            result = convertView;
        }

        itemLayout.bind(getItem(position), position, isEditable);
        return result;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws.
     */
    public void setData(List<MediaItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MediaItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than item identity.
        return position;
    }
}
