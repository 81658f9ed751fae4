/*
 * Adapts menu items into rows that show an icon beside the item's title. The constructor reads the
 * icon resource ids once from a typed array, so row position i shows the i-th icon. getView
 * inflates a row only when no recycled one is given and stores a ViewHolder in its tag.
 */
package com.kakao.channel.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.channel.R;

public class DrawableMenuAdapter extends BaseMenuAdapter {
    int[] menuIcons;

    public DrawableMenuAdapter(Context context, int resId, int menuIconsArrayRes) {
        super(context, resId);

        TypedArray array = context.getResources().obtainTypedArray(menuIconsArrayRes);
        menuIcons = new int[array.length()];
        for (int i = 0; i < menuIcons.length; i++) {
            // Entries that are not resource references are stored as 0.
            menuIcons[i] = array.getResourceId(i, 0);
        }
        array.recycle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawable_menu_item, parent, false);
            // The holder kept in the tag lets recycled rows skip the view lookups.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.imageView.setImageResource(menuIcons[position]);
        holder.textView.setText(getItem(position).getTitle());
        return convertView;
    }

    /**
     * Its fields are filled through ButterKnife.bind in the constructor, which uses the BindView
     * ids.
     */
    static class ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView imageView;

        @BindView(R.id.text)
        TextView textView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
