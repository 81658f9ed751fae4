/*
 * Keeps every loaded item in allItems and the chosen bucket's share of them in items, which the
 * grid shows. setData and clear refilter through setBucketFilter, so the stored filter holds
 * across a reload. Each cell reads its place in the selection from the shared MediaSelectionInfo,
 * which setSelections must supply before the grid draws.
 */
package com.kakao.channel.media.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.kakao.channel.R;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.media.Bucket;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaSelectionInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker grid: the items of the chosen bucket, each with its place in the selection. A tap on
 * the picture posts MediaItemEvent (full view); a tap on the check box is the grid's item click,
 * which selects or deselects.
 */
public class MediaPickerItemAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * A private copy of the caller's list, so later changes to that list don't reach the grid.
     */
    private List<MediaItem> allItems = new ArrayList<>();
    private final List<MediaItem> items = new ArrayList<>();
    /**
     * Kept so a reload applies the same bucket again; null means no filter.
     */
    private Bucket bucketFilter;
    private MediaSelectionInfo selections;

    public MediaPickerItemAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows only the bucket's items; the all-media bucket (or none) shows every item.
     */
    public void setBucketFilter(Bucket bucket) {
        bucketFilter = bucket;
        items.clear();
        for (MediaItem item : allItems) {
            if (bucket == null || bucket.id == Bucket.ALL_BUCKET_ID || bucket.equals(item.bucket)) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List<MediaItem> mediaItems) {
        allItems = new ArrayList<>(mediaItems);
        setBucketFilter(bucketFilter);
    }

    public void clear() {
        allItems.clear();
        setBucketFilter(bucketFilter);
    }

    public MediaSelectionInfo getSelections() {
        return selections;
    }

    public void setSelections(MediaSelectionInfo selections) {
        this.selections = selections;
    }

    public int getSelectionCount() {
        return selections.getTotalSelected();
    }

    public void clearSelections() {
        selections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Null outside the shown items.
     */
    @Override
    public MediaItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position in the filtered list, so an id names a different item once the bucket
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled cell keeps its old state, so every view below is set on each call, for both
        // the selected and the unselected case.
        final View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.media_picker_item, parent, false);
        MediaItem item = items.get(position);
        ImageView thumbnail = view.findViewById(R.id.iv_thumbnail);
        // Glide replaces any earlier load into this recycled view, so the cell doesn't keep its
        // old picture.
        GlideApp.with(activity).load(item.getUri()).centerCrop().into(thumbnail);
        // Listeners are bound again on each call so they carry this cell's current position, not
        // the one it was built for.
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position indexes the filtered list, matching getItem.
                EventBus.getDefault().post(new MediaItemEvent(view, position));
            }
        });

        CheckBox checkBox = view.findViewById(R.id.cb_checked);
        int selectionIndex = selections.indexOf(item);
        boolean selected = selectionIndex > -1;
        checkBox.setChecked(selected);
        checkBox.setText(selected ? Integer.toString(selectionIndex + 1) : null);
        // A selected GIF hides its box and shows v_gif_checkbox instead, set below; any other item
        // shows the box.
        checkBox.setVisibility(selected && item.isGif() ? View.GONE : View.VISIBLE);
        // performItemClick needs parent to be an AdapterView, as the grid is; its item click
        // listener then gets this cell, its position and id.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid's click handler decides the checked state, not the box's own toggle.
                ((CheckBox) v).toggle();
                ((AdapterView<?>) parent).performItemClick(view, position, getItemId(position));
            }
        });
        // Only selected cells get the outline.
        view.findViewById(R.id.v_stroke).setVisibility(selected ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.v_gif_checkbox).setVisibility(selected && item.isGif() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * A tap on an item's picture: its cell and position.
     */
    public static class MediaItemEvent {
        public final View v;
        public final int position;

        public MediaItemEvent(View v, int position) {
            this.v = v;
            this.position = position;
        }
    }
}
