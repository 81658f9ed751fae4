/*
 * Keeps its own copy of the bucket list, filled by setData and emptied by clear, each followed by
 * notifyDataSetChanged so the spinner redraws. getView and getDropDownView both go through bind.
 * The closed spinner shows only the bucket name, while the dropdown adds counts from selections,
 * which setSelections must supply before the dropdown opens.
 */
package com.kakao.channel.media.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kakao.channel.media.Bucket;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaSelectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's album spinner: each bucket's name and item count, and in the list how many of its
 * items are selected ("Camera (2/12)").
 */
public class MediaBucketAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Buckets are copied into this list, so later changes to the caller's list do not show until
     * setData runs again.
     */
    private final List<Bucket> buckets = new ArrayList<>();
    private MediaSelectionInfo selections;

    public MediaBucketAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Bucket> bucketList) {
        buckets.clear();
        buckets.addAll(bucketList);
        notifyDataSetChanged();
    }

    public void setSelections(MediaSelectionInfo selections) {
        this.selections = selections;
    }

    public void clear() {
        buckets.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public Bucket getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the bucket's own id, so the all-media bucket reports its fixed
        // ALL_BUCKET_ID.
        return buckets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item, true);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout, boolean withCounts) {
        // A recycled view is reused as is; both platform spinner layouts used here inflate to a
        // TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        Bucket bucket = getItem(position);
        if (!withCounts) {
            view.setText(bucket.name);
            return view;
        }
        int selected = 0;
        // Every selected item counts toward the all-media bucket; toward any other bucket, only
        // items whose bucket equals it count.
        for (MediaItem item : selections.getSelections()) {
            if (bucket.id == Bucket.ALL_BUCKET_ID || bucket.equals(item.bucket)) {
                selected++;
            }
        }
        // For example, 3 selected of 40 items shows "(3/40)" after the name, while none selected
        // shows just "(40)".
        view.setText(bucket.name + (selected > 0 ? " (" + selected + "/" + bucket.mediaCount + ")" : " (" + bucket.mediaCount + ")"));
        return view;
    }
}
