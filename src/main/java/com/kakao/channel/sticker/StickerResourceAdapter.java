/*
 * Serves a list of ItemResource stickers as grid cells. getView reuses a cell or inflates
 * sticker_item, marks the cell checked when its position is the selected one, and loads the
 * sticker image into it. setData swaps the list and refreshes.
 */
package com.kakao.channel.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;

import com.kakao.channel.R;
import com.kakao.channel.common.util.BuiltinStickerFetcher;
import com.kakao.digital_item.data.ItemResource;

import java.util.LinkedList;
import java.util.List;

public class StickerResourceAdapter extends BaseAdapter {
    /**
     * -1 matches no position, so no cell is checked until setSelectedItem is called.
     */
    private int selectedItem = -1;
    private Context context;
    private List<ItemResource> stickers;

    public StickerResourceAdapter(Context context) {
        this.context = context;
        this.stickers = new LinkedList<>();
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public ItemResource getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View component = convertView;
        if (component == null) {
            component = LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false);
        }
        // Only cells whose root view is Checkable show the selection.
        if (component instanceof Checkable) {
            Checkable checkable = (Checkable) component;
            checkable.setChecked(position == selectedItem);
        }
        ImageView imageView = (ImageView) component.findViewById(R.id.iv_sticker);

        BuiltinStickerFetcher.getInstance().loadImage(getItem(position), imageView);
        return component;
    }

    /**
     * The list passed in is kept as is, not copied.
     */
    public void setData(List<ItemResource> stickers) {
        this.stickers = stickers;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so cells show the new selection only when they are redrawn.
     */
    public void setSelectedItem(int selection) {
        this.selectedItem = selection;
    }
}
