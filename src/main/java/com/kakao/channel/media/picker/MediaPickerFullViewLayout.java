/*
 * Pages one bucket's items at full size and keeps a check box and a counter in step with a shared
 * MediaSelectionInfo. bind fills the item list, rebuilds the pages and refreshes both indicators.
 * Page turns then go through updateSelected, while taps on the box or the album link go to the
 * LayoutListener to decide. bind must run before any method that reads selectionInfo, and
 * setListener before the user can tap.
 */
package com.kakao.channel.media.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.media.Bucket;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaSelectionInfo;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's full view: one bucket's items paged at full size, with a check box that selects
 * the shown item, the selection count and a way back to the album.
 */
@LayoutId(R.layout.media_picker_fullview_activity)
public class MediaPickerFullViewLayout extends BaseLayout {
    private final ViewPager viewPager;
    private final CheckBox cbChecked;
    private final TextView tvCount;
    /**
     * The pager's data, read directly by ItemPagerAdapter, so the adapter must be notified after
     * any change before the pager uses it.
     */
    private final List<MediaItem> items = new ArrayList<>();
    private MediaSelectionInfo selectionInfo;
    private LayoutListener listener;

    public MediaPickerFullViewLayout(Activity activity) {
        super(activity);
        viewPager = findViewById(R.id.vp_images);
        cbChecked = findViewById(R.id.cb_checked);
        tvCount = findViewById(R.id.tv_count);
        viewPager.setAdapter(new ItemPagerAdapter());
        // Each page turn redraws the box for the item now shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelected();
            }
        });
        cbChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener decides, and calls updateSelected when the selection changes.
                cbChecked.toggle();
                // The click has already flipped the box and the toggle flips it back, so the box
                // keeps showing the stored selection until updateSelected redraws it.
                MediaItem item = getCurrentItem();
                // With no items there is nothing at the pager's position, so the tap does nothing.
                if (item == null) {
                    return;
                }
                // Whether the tap selects or deselects follows the stored selection, not the box's
                // checked state.
                if (selectionInfo.contains(item)) {
                    listener.onDeselected(item);
                } else {
                    listener.onSelected(item);
                }
            }
        });
        findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlbum();
            }
        });
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the bucket's items of the result (all of them for the all-media bucket) from the given
     * position.
     */
    public void bind(MediaItemResult result, Bucket bucket, MediaSelectionInfo selectionInfo, int position) {
        this.selectionInfo = selectionInfo;
        items.clear();
        // Same filter as the grid adapter, so a position in the grid's filtered list names the
        // same item here: with a bucket holding 3 of 10 items, position 2 is that bucket's third
        // item.
        for (MediaItem item : result.getMediaItemList()) {
            if (bucket == null || bucket.id == Bucket.ALL_BUCKET_ID || bucket.equals(item.bucket)) {
                items.add(item);
            }
        }
        // Notified before setCurrentItem so the position is taken against the new list; with
        // POSITION_NONE every old page is dropped and rebuilt.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(position, false);
        updateCount();
        updateSelected();
    }

    public void showToast(int message) {
        showToast(getActivity().getString(message));
    }

    public void showToastForMaxReached() {
        showToast(Phrase.from(getActivity(), R.string.toast_image_selection_max_reached)
                .put("max_count", selectionInfo.getMaxCount())
                .format());
    }

    public void updateCount() {
        // Selected over allowed: 3 picked with a limit of 10 gives "3/10".
        tvCount.setText(selectionInfo.getTotalSelected() + "/" + selectionInfo.getMaxCount());
    }

    /**
     * Checks the box of the shown item and numbers it by its place in the selection.
     */
    public void updateSelected() {
        MediaItem item = getCurrentItem();
        // indexOf gives -1 for an unselected item, so index + 1 is the 1-based badge: the third
        // pick, at index 2, shows "3", and null text clears the badge.
        int index = item == null ? -1 : selectionInfo.indexOf(item);
        cbChecked.setChecked(index > -1);
        cbChecked.setText(index > -1 ? Integer.toString(index + 1) : null);
    }

    private MediaItem getCurrentItem() {
        int position = viewPager.getCurrentItem();
        // Null when the pager's position is past the end of the list, as position 0 of an empty
        // list is.
        return position < items.size() ? items.get(position) : null;
    }

    public interface LayoutListener {
        void onAlbum();

        void onSelected(MediaItem mediaItem);

        void onDeselected(MediaItem mediaItem);
    }

    /**
     * Each page is a new MediaPickerFullViewItemLayout whose root view is also the key the pager
     * tracks, so isViewFromObject is an identity check and destroyItem removes the key as the
     * view.
     */
    private class ItemPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MediaPickerFullViewItemLayout page = new MediaPickerFullViewItemLayout(getActivity());
            page.bind(items.get(position));
            container.addView(page.getView());
            return page.getView();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes every notifyDataSetChanged drop all live pages and build them again, so a
            // rebind never leaves a page showing an old item.
            return POSITION_NONE;
        }
    }
}
