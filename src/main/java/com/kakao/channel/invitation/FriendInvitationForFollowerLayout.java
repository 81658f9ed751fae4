/*
 * Builds the follower invitation screen, a searchable grouped friend list with a side indexer. The
 * constructor connects the adapter to both the list and the indexer, and typing in the search
 * field filters the adapter. Callers load data through setData, which reapplies the current search
 * text and expands every group. They set the search hint through setSearchbarHint. Pausing the
 * activity hides the soft keyboard.
 */
package com.kakao.channel.invitation;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.StoryFriendProfileModel;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.util.UiUtils;

import java.util.List;

@LayoutId(R.layout.friend_invitation_activity)
public class FriendInvitationForFollowerLayout extends ToolbarBaseLayout {
    @BindView(R.id.list)
    ExpandableListView listView;
    @BindView(R.id.ll_side_indexer)
    SideIndexer llSideIndexer;
    @BindView(R.id.et_search)
    ClearableEditText etSearch;
    FriendInvitationForFollowerAdapter adapter;

    public FriendInvitationForFollowerLayout(Activity activity) {
        // listView, llSideIndexer and etSearch are used right after super returns, so the base
        // constructor must have bound them already.
        super(activity);
        adapter = new FriendInvitationForFollowerAdapter(activity, listView);
        // The list has only this one scroll listener, the indexer's, so any other scroll handling
        // would replace it.
        listView.setOnScrollListener(llSideIndexer.getOnScrollListener());
        listView.setAdapter(adapter);
        llSideIndexer.setListView(listView, adapter);

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is logged; losing focus does nothing.
                if (hasFocus) {
                    actionlog(IulogConsts.Action.A_336);
                }
            }
        });

        etSearch.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs the adapter's filter on the new text. When the field becomes
                // empty, for example after it is cleared, the filter still runs on the empty text
                // and then removeFilter is called as well.
                if (adapter != null && adapter.getFilter() != null) {
                    adapter.getFilter().filter(s);
                    if (TextUtils.isEmpty(s)) {
                        adapter.removeFilter();
                    }
                }
            }
        });
    }

    /**
     * Expands groups 0 through getGroupCount()-1; with zero groups the loop does nothing.
     */
    protected void expandAllGroups() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        UiUtils.hideSoftInput(etSearch);
    }

    public void setData(List<StoryFriendProfileModel> data) {
        // Reads the search text at call time. An empty field loads the data unfiltered; otherwise
        // the keyword is passed along, so a refresh keeps the user's current search.
        String keyword = etSearch.getText();
        if (TextUtils.isEmpty(keyword)) {
            adapter.setData(data);
        } else {
            adapter.setData(data, keyword);
        }

        // Runs after the adapter has the new data, so the loop sees the new group count.
        expandAllGroups();
    }

    public void setSearchbarHint(int friendCount) {
        // A count of zero gets the plain search hint. Any other count, for example 12, is
        // formatted into the text_for_search_with_count string.
        if (friendCount != 0) {
            etSearch.setHint(String.format(getActivity().getString(R.string.text_for_search_with_count), friendCount));
        } else {
            etSearch.setHint(getActivity().getString(R.string.text_for_search));
        }
    }
}
