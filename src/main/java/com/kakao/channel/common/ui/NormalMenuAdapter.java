/*
 * Turns the items BaseMenuAdapter supplies for a menu resource into plain text rows, reusing
 * recycled rows.
 */
package com.kakao.channel.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kakao.channel.R;

/**
 * Menu adapter that shows each item's title as a plain text row.
 */
public class NormalMenuAdapter extends BaseMenuAdapter {

    public NormalMenuAdapter(Context context, int menuResId) {
        super(context, menuResId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against the parent without being attached, so it gets the list's
            // layout parameters. The list attaches it itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item, parent, false);
        }
        TextView textView = convertView.findViewById(android.R.id.text1);
        // The title is set on every call, so a reused row shows the current item.
        textView.setText(getItem(position).getTitle());
        return convertView;
    }
}
