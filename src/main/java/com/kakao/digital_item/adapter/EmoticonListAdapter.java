/*
 * Emoticon list rows: the base adapter builds the footer row, and for item rows this inflates
 * emoticon_list_item when no recycled view is given, then fills it through fillView.
 */
package com.kakao.digital_item.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.channel.R;
import com.kakao.digital_item.imageloader.ImageLoadService;

public class EmoticonListAdapter extends CategoryItemListAdapter {
    public EmoticonListAdapter(Context context, ImageLoadService imageLoadService) {
        super(context, imageLoadService);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        if (getItemViewType(position) != VIEW_TYPE_ITEM) {
            return view;
        }

        if (view == null) {
            view = layoutInflater.inflate(R.layout.emoticon_list_item, parent, false);
        }

        return fillView(position, view, R.color.light_gray);
    }
}
