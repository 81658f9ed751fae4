/*
 * Spreads one item's thumbnails over a ViewPager. recalcLayout turns the pager's size into columns
 * and rows, getCount divides the resource count by cells per page rounding up, and instantiateItem
 * builds a new GridLayout holding the resources of the requested page. Each cell is an
 * EmoticonView that the download manager fills with a thumbnail; a tap passes that resource's
 * EmoticonViewParam to the listener. Because getItemPosition answers POSITION_NONE,
 * notifyDataSetChanged after setEmoticon or recalcLayout rebuilds every page.
 */
package com.kakao.emoticon.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.kakao.emoticon.controller.EmoticonDownloadManager;
import com.kakao.emoticon.db.model.Emoticon;
import com.kakao.emoticon.interfaces.IEmoticonClickListener;
import com.kakao.emoticon.model.EmoticonViewParam;
import com.kakao.emoticon.ui.widget.EmoticonView;
import com.kakao.emoticon.util.ScreenUtils;

/**
 * The pages of one emoticon item: its thumbnails (resources 1 to the item's count) in a grid of as
 * many 64dp cells as the pager's size holds. A tapped thumbnail goes to the click listener.
 */
public class DefaultEmoticonAdapter extends PagerAdapter {
    private final Context context;
    private Emoticon emoticon;
    private IEmoticonClickListener listener;
    /**
     * Both start at 1 so getCount never divides by zero before recalcLayout runs.
     */
    private int columns = 1;
    private int rows = 1;

    public DefaultEmoticonAdapter(Context context) {
        this.context = context;
    }

    public void setEmoticon(Emoticon emoticon) {
        this.emoticon = emoticon;
    }

    public Emoticon getEmoticon() {
        return emoticon;
    }

    public void setEmoticonViewListener(IEmoticonClickListener listener) {
        this.listener = listener;
    }

    public void recalcLayout(int width, int height) {
        int cell = ScreenUtils.INSTANCE.dp2px(64);
        // Integer division drops a partial cell and max keeps one column and row when the pager is
        // under 64dp; 1000px at density 3 (192px cells) gives 5 columns.
        columns = Math.max(1, width / cell);
        rows = Math.max(1, height / cell);
    }

    @Override
    public int getCount() {
        if (emoticon == null) {
            return 0;
        }
        int perPage = columns * rows;
        // Ceiling division: 40 resources at 5×3 = 15 per page give (40+14)/15 = 3 pages, the last
        // holding 10.
        return (emoticon.getResourceCount() + perPage - 1) / perPage;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(columns);
        int cell = ScreenUtils.INSTANCE.dp2px(64);
        // Resource ids start at 1; page 2 at 15 per page starts at 31, and min clamps the end to
        // 40.
        int first = position * columns * rows + 1;
        int last = Math.min(first + columns * rows - 1, emoticon.getResourceCount());
        for (int resourceId = first; resourceId <= last; resourceId++) {
            final EmoticonViewParam param = new EmoticonViewParam(emoticon.getItemId(), resourceId, emoticon.getType(),
                    emoticon.getVersion(), null, null);
            EmoticonView view = new EmoticonView(context);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after the page was
                    // built still gets the click.
                    if (listener != null) {
                        listener.onEmoticonClick(param);
                    }
                }
            });
            grid.addView(view, new ViewGroup.LayoutParams(cell, cell));
            EmoticonDownloadManager.INSTANCE.setThumbnailView(view, param, null);
        }
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
