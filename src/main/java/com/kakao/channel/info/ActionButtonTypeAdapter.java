/*
 * Lists action button formats as single-line checked rows and marks the row whose position matches
 * the index fixed at construction. Each row shows the format's name, and its item id is the hash
 * of the format id. Rows are recycled, and new ones are inflated through the layout's activity.
 */
package com.kakao.channel.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.info.ActionButtonSettingActivity.ActionButtonFormat;

import java.util.List;

public class ActionButtonTypeAdapter extends BaseAdapter {

    private BaseLayout layout;

    private List<ActionButtonFormat> categories;

    /**
     * Position of the checked row; a value outside the list, such as -1, leaves every row
     * unchecked.
     */
    private int selected;

    public ActionButtonTypeAdapter(BaseLayout layout, List<ActionButtonFormat> categories, int selected) {
        this.layout = layout;
        this.categories = categories;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Equal format ids always give equal item ids, but two different ids may hash to the same
        // value.
        return categories.get(position).id.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layout.getActivity().getLayoutInflater().inflate(R.layout.simple_list_item_checked, null);
        }

        CheckedTextView text1 = (CheckedTextView) view.findViewById(android.R.id.text1);
        text1.setText(categories.get(position).name);
        // Sets the check on every bind, because a recycled row may still carry the check from its
        // previous position.
        text1.setChecked(position == selected);

        return view;
    }
}
