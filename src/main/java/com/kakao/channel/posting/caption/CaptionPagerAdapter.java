/*
 * Feeds the caption editor's ViewPager. Each page is a newly built CaptionItemLayout bound to one
 * CaptionMediaItem, and live pages are tracked by position so setFocus can reach them. Caption
 * edits stay in the CaptionMediaItem wrappers until makeCaption copies them into the underlying
 * MediaItems. getCaptions and setCaptions move the same values as a plain list. Only the page at
 * startPosition is left focusable when it is created.
 */
package com.kakao.channel.posting.caption;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.media.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaptionPagerAdapter extends PagerAdapter {
    private final Activity activity;
    /**
     * Set through setData and held as given, not copied. It is null until then, which getCount
     * reports as zero.
     */
    private List<CaptionMediaItem> datas;
    /**
     * -1 matches no position, so until it is set every page is created unfocusable.
     */
    private int startPosition = -1;

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Commits the edits: until this runs, captions typed in the pager live only in the wrappers.
     */
    public void makeCaption() {
        for (int i = 0; i < getCount(); i++) {
            CaptionMediaItem captionMediaItem = getItem(i);
            captionMediaItem.getMediaItem().caption = captionMediaItem.caption;
        }
    }

    /**
     * Returns null for a position at or past the end. A negative position is passed on to
     * List.get, which throws.
     */
    public CaptionMediaItem getItem(int position) {
        if (getCount() == 0) {
            return null;
        }
        if (position >= getCount()) {
            return null;
        }
        return datas.get(position);
    }

    /**
     * Empties the very list that was handed to setData, since the adapter holds it without
     * copying.
     */
    public void clear() {
        datas.clear();
        layouts.clear();
    }

    public void setData(List<CaptionMediaItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Maps each currently instantiated position to its layout. destroyItem removes entries, so
     * setFocus reaches only live pages.
     */
    private HashMap<Integer, CaptionItemLayout> layouts = new HashMap<>();

    public CaptionPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        BaseLayout layout = getLayout(position);
        container.addView(layout.getView());
        ((HashMap) layouts).put(position, layout);
        return layout.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        layouts.remove(position);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Builds a new layout on every call. Pages other than the start one are made unfocusable, so
     * only the start page's field can take focus when pages are created.
     */
    public CaptionItemLayout getLayout(int position) {
        CaptionItemLayout layout = new CaptionItemLayout(activity);
        layout.bind(getItem(position));
        layouts.put(position, layout);

        if (!isStartPosition(position)){
            layout.setFocusable(false);
        }
        return layout;
    }

    public boolean isStartPosition(int position) {
        return startPosition == position;
    }

    public ArrayList<String> getCaptions() {
        ArrayList<String> captions = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            // Entries may be null when an item never had a caption.
            captions.add(getItem(i).caption);
        }
        return captions;
    }

    public void setCaptions(List<String> captions) {
        // Stops at the shorter of the two lists: with three pages and two captions, only the first
        // two pages change.
        for (int i = 0; i < getCount() && captions.size() > i; i++) {
            getItem(i).setCaption(captions.get(i));
        }
    }

    public void setFocus(int position) {
        CaptionItemLayout layout = layouts.get(position);
        if (layout != null) {
            layout.setFocus();
        }
    }

    /**
     * Holds an editable copy of the caption, seeded from item.caption, apart from the MediaItem.
     */
    public static class CaptionMediaItem {
        private MediaItem item;
        private String caption;
        public CaptionMediaItem(MediaItem item) {
            this.item = item;
            this.caption = item.caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getCaption() {
            return caption;
        }

        public int getOrientation() {
            return item.orientation;
        }

        public MediaItem getMediaItem() {
            return item;
        }


        public Uri getUri() {
            return item.getUri();
        }


    }

}
