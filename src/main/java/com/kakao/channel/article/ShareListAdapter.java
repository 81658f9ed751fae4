/*
 * ListView adapter over a list of ShareModel. getView creates a ShareItemLayout only when no view
 * is recycled, keeps it in the view's tag, and rebinds it to the row's model. setData swaps in a
 * new list and triggers a redraw.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends BaseAdapter {
    private List<ShareModel> model = new ArrayList<>();
    private Context context;

    public ShareListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, since setData accepts whatever createList returns,
        // including null.
        return model == null ? 0 : model.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItemLayout itemLayout;
        View view;
        if (convertView == null) {
            // The context given to the constructor must be an Activity, or this cast throws.
            itemLayout = new ShareItemLayout((Activity) context);
            view = itemLayout.getView();
            // The tag is how a recycled convertView gets back its ShareItemLayout.
            view.setTag(itemLayout);
        } else {
            itemLayout = (ShareItemLayout) convertView.getTag();
            view = convertView;
        }
        ShareModel shareModel = getItem(position);
        itemLayout.bind(shareModel);
        return view;
    }

    public void setData(List<ShareModel> model) {
        // Keeps the caller's list itself, so later changes to it appear at the next redraw.
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public ShareModel getItem(int position) {
        return model == null ? null : model.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across data changes.
        return position;
    }
}
