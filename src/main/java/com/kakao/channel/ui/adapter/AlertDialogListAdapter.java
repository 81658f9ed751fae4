/*
 * Backs a single-choice list of strings in which exactly one row shows as checked. getView reuses
 * a recycled row or inflates a checked-text row, sets its text, and checks it only when its
 * position equals the index last given to setSelected.
 */
package com.kakao.channel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.kakao.channel.R;

public class AlertDialogListAdapter extends ArrayAdapter<String> {
    /**
     * Starts at 0, so the first row appears checked until setSelected is called.
     */
    private int selected;

    public AlertDialogListAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.simple_list_item_checked, null);
        }
        CheckedTextView checkedTextView = (CheckedTextView) convertView
                .findViewById(android.R.id.text1);
        checkedTextView.setText(item);
        checkedTextView.setChecked(position == this.selected);
        return convertView;
    }

    /**
     * Only stores the index and does not notify the adapter, so visible rows show the new choice
     * once the list redraws.
     */
    public void setSelected(int position) {
        this.selected = position;
    }

    @Override
    public String getItem(int position) {
        return super.getItem(position);
    }

}
