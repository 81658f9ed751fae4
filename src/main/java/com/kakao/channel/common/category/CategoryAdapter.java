/*
 * Backs a list of CategoryItemModel rows, each a checked text row. The check mark follows the
 * index given at construction. The list is kept as passed, not copied.
 */
package com.kakao.channel.common.category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.article.CategoryItemModel;

import java.util.List;

/**
 * List adapter for channel categories, showing one checked row.
 */
public class CategoryAdapter extends BaseAdapter {

    private BaseLayout layout;

    private List<CategoryItemModel> categories;

    /**
     * Index of the checked row; -1 or any out-of-range value leaves every row unchecked.
     */
    private int selected;

    public CategoryAdapter(BaseLayout layout, List<CategoryItemModel> categories, int selected) {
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
        // The row id is the category's own id, not its position.
        return categories.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The row is inflated without a parent, so its root layout parameters are not applied.
            view = layout.getActivity().getLayoutInflater().inflate(R.layout.simple_list_item_checked, null);
        }

        CheckedTextView text1 = (CheckedTextView) view.findViewById(android.R.id.text1);
        text1.setText(categories.get(position).getName());
        // Text and check state are both set on every call, so a recycled row never keeps the
        // previous category's mark. With selected 2, only position 2 is checked.
        text1.setChecked(position == selected);

        return view;
    }
}
