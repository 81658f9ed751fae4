/*
 * Provides the view side of the list screen: it attaches a list adapter to the bound list view and
 * gives the activity one call for the toolbar title and one for the list contents.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.widget.ListView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.squareup.phrase.Phrase;

import java.util.List;

@LayoutId(R.layout.simple_fetch_layout)
public class SharesLayout extends ToolbarBaseLayout {

    ShareListAdapter shareListAdapter;

    @BindView(R.id.lv_list)
    ListView listView;

    /**
     * listView must already be bound when super returns, since the adapter is set on it right
     * after.
     */
    public SharesLayout(Activity activity) {
        super(activity);
        shareListAdapter = new ShareListAdapter(activity);
        listView.setAdapter(shareListAdapter);
    }

    public void setCount(int count, boolean isShare) {
        // Picks the plural resource by flag, takes the quantity form for count and fills its num
        // placeholder through Phrase, so counts of 1 and 5 can use different wording.
        int plural = isShare ? R.plurals.title_number_of_share : R.plurals.title_number_of_up;
        String totalCount = Phrase.from(getContext().getResources().getQuantityText(
                plural, count)).put("num", count).format().toString();
        getActionBar().setTitle(totalCount);
    }


    public void setData(List<ShareModel> models) {
        shareListAdapter.setData(models);
    }
}
