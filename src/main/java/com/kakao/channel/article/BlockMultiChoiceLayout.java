/*
 * Shows the list of block reasons and reports taps through the default EventBus. A tapped row
 * posts an AbuseReportCategoryItemState carrying that row's model. BlockUserActivity handles the
 * event, marks the selection and calls setModelList(), which rebuilds every row. setAdapter() must
 * come before setModelList() or addView(), since both read the adapter.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.posting.CustomToastLayout;
import com.kakao.channel.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

@LayoutId(R.layout.harmful_abuse_report_activity)
public class BlockMultiChoiceLayout extends HarmfulAbuseReportLayout {
    private LinearLayout lvAbuseReportCategoryList;
    private AbuseReportCategoryItemListAdapter adapter;

    public BlockMultiChoiceLayout(Activity activity) {
        super(activity);
        getActionBar().setTitle(R.string.title_for_block_user_activity);

        lvAbuseReportCategoryList = (LinearLayout)findViewById(R.id.ll_abuse_report_category_items);
    }

    /**
     * Expects the adapter to set each row's tag to its AbuseReportCategoryItemLayout; the model
     * posted is read from that tag.
     */
    private void onCheckStatusUpdated(View view) {
        BlockUserActivity.AbuseReportCategoryItemState state = new BlockUserActivity.AbuseReportCategoryItemState();
        AbuseReportCategoryItemLayout layout = (AbuseReportCategoryItemLayout) view.getTag();
        AbuseReportCategoryItemModel model = layout.getModel();
        state.item = model;
        EventBus.getDefault().post(state);
    }

    public void addView(){
        int cnt = adapter.getCount();
        // Old rows are removed first so that a rebuild after a selection change does not duplicate
        // them. Rows are built fresh with a null convertView, so no view is reused.
        lvAbuseReportCategoryList.removeAllViews();
        for(int i=0; i<cnt; i++){
            View view =adapter.getView(i, null, lvAbuseReportCategoryList);
            // A new listener per row; it hands the clicked view itself to onCheckStatusUpdated(),
            // which reads the tag.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCheckStatusUpdated(view);
                }
            });
            lvAbuseReportCategoryList.addView(view);
        }
    }

    /**
     * Building the rows right away means the screen shows the categories as soon as the adapter
     * arrives.
     */
    public void setAdapter(AbuseReportCategoryItemListAdapter adapter) {
        this.adapter = adapter;
        addView();
    }

    public AbuseReportCategoryItemListAdapter getAdapter() {
        return this.adapter;
    }

    public void showSuccessToast() {
        CustomToastLayout toastLayout = new CustomToastLayout(getActivity());
        toastLayout.setImage(R.drawable.icon_popup_report_spam);
        toastLayout.setMessage(R.string.notify_complete_block);
        toastLayout.show();
    }

    /**
     * The adapter must already be set, since the new list goes into it before the rows are
     * rebuilt.
     */
    public void setModelList(List<AbuseReportCategoryItemModel> list) {
        adapter.setModelList(list);
        addView();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        UiUtils.hideSoftInput(getView());
    }
}
