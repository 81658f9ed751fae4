/*
 * Lists category models as rows, keeping one AbuseReportCategoryItemLayout per recycled view in
 * that view's tag and rebinding it on every getView. A null list gives zero rows. setModelList
 * swaps the list without calling notifyDataSetChanged.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class AbuseReportCategoryItemListAdapter extends BaseAdapter {
    private final Activity context;
    private List<AbuseReportCategoryItemModel> modelList;

    public AbuseReportCategoryItemListAdapter(Activity context, List<AbuseReportCategoryItemModel> modelList) {
        this.context = context;
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public AbuseReportCategoryItemModel getItem(int position) {
        return modelList == null ? null : modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView;
        AbuseReportCategoryItemLayout abuseReportCategoryItemLayout;

        if (convertView == null) {
            abuseReportCategoryItemLayout = new AbuseReportCategoryItemLayout(context);
            resultView = abuseReportCategoryItemLayout.getView();
            resultView.setTag(abuseReportCategoryItemLayout);
        } else {
            resultView = convertView;
            // A recycled view is expected to carry the layout set as its tag when it was created
            // above.
            abuseReportCategoryItemLayout = (AbuseReportCategoryItemLayout) convertView.getTag();
        }
        // A null item is ignored by bind, leaving the recycled row's earlier content.
        abuseReportCategoryItemLayout.bind(getItem(position));
        return resultView;
    }

    public void setModelList(List<AbuseReportCategoryItemModel> modelList) {
        this.modelList = modelList;
    }
}
