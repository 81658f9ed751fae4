/*
 * Shows the report categories as a vertical list of row views built from the adapter. Each build
 * discards the old rows, so the whole list is redrawn whenever the adapter or its models change. A
 * row tap posts an AbuseReportCategoryItemState event with that row's model, and the activity
 * answers with setModelList, which redraws the rows.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;

import de.greenrobot.event.EventBus;

import java.util.List;

@LayoutId(R.layout.harmful_abuse_report_activity)
public class HarmfulAbuseReportMultiChoiceLayout extends HarmfulAbuseReportLayout {

	private LinearLayout lvAbuseReportCategoryList = (LinearLayout) findViewById(R.id.ll_abuse_report_category_items);

	private AbuseReportCategoryItemListAdapter adapter;

	public HarmfulAbuseReportMultiChoiceLayout(Activity activity) {
		super(activity);
	}

	/**
	 * Requires an adapter to be set first; every row is created fresh with no recycled view.
	 */
	public void addView() {
		int  size = adapter.getCount();
		// Clearing first stops rows piling up, since this runs on each selection change.
		lvAbuseReportCategoryList.removeAllViews();

		for (int i = 0; i < size; i++) {
			View view = adapter.getView(i, null, lvAbuseReportCategoryList);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCheckStatusUpdated(view);
				}
			});
			lvAbuseReportCategoryList.addView(view);
		}
	}

	private void onCheckStatusUpdated(View view) {
        HarmfulAbuseReportActivity.AbuseReportCategoryItemState event = new HarmfulAbuseReportActivity.AbuseReportCategoryItemState();
		// Each row view's tag must be its AbuseReportCategoryItemLayout, from which the model is
		// read.
		event.item = ((AbuseReportCategoryItemLayout) view.getTag()).getModel();
		EventBus.getDefault().post(event);
	}

	public AbuseReportCategoryItemListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Setting the adapter draws the rows at once.
	 */
	public void setAdapter(AbuseReportCategoryItemListAdapter adapter) {
		this.adapter = adapter;
		addView();
	}

	/**
	 * Hands the updated models to the adapter, then redraws every row.
	 */
	public void setModelList(List<AbuseReportCategoryItemModel> list) {
		adapter.setModelList(list);
		addView();
	}
}
