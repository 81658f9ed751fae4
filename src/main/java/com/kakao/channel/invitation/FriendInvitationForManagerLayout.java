/*
 * Builds the member invitation screen, a searchable grouped list of candidate friends with a side
 * indexer. The constructor connects the adapter to the list and the indexer and makes the search
 * field filter the adapter as its text changes. FriendInvitationForManagerActivity pushes results
 * through setData, which keeps the current search and expands all groups, and through
 * setSearchbarHint, which puts the candidate count in the hint. The soft keyboard is hidden when
 * the activity pauses.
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
import com.kakao.channel.common.model.ChannelManagerProfileModel;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.util.UiUtils;

import java.util.List;

@LayoutId(R.layout.friend_invitation_activity)
public class FriendInvitationForManagerLayout extends ToolbarBaseLayout {
    @BindView(R.id.list)
    ExpandableListView listView;
    @BindView(R.id.ll_side_indexer)
    SideIndexer llSideIndexer;
    @BindView(R.id.et_search)
    ClearableEditText etSearch;
    FriendInvitationForManagerAdapter adapter;

    public FriendInvitationForManagerLayout(Activity activity) {
        // The bound views are used straight after super returns, so the base constructor must have
        // bound them.
        super(activity);
        adapter = new FriendInvitationForManagerAdapter(activity, listView);
        // setOnScrollListener keeps a single listener, so the indexer's listener is the list's
        // only scroll handler.
        listView.setOnScrollListener(llSideIndexer.getOnScrollListener());
        listView.setAdapter(adapter);
        llSideIndexer.setListView(listView, adapter);

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus gain is logged; focus loss is ignored.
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
                // Every edit filters the adapter with the new text. An empty field still runs the
                // filter on the empty text, and then removeFilter is also called.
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
     * Expands groups 0 through getGroupCount()-1; nothing happens when there are no groups.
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

    public void setData(List<ChannelManagerProfileModel> data) {
        // Uses the search text at call time. An empty field loads all data; otherwise the keyword
        // is passed too, so a reload after an invite keeps the user's search.
        String keyword = etSearch.getText();
        if (TextUtils.isEmpty(keyword)) {
            adapter.setData(data);
        } else {
            adapter.setData(data, keyword);
        }

        // Runs after the data is set, so the loop uses the new group count.
        expandAllGroups();
    }

    public void setSearchbarHint(int friendCount) {
        // Zero candidates gets the plain hint. A nonzero count, for example 5, is formatted into
        // text_for_search_with_count.
        if (friendCount != 0) {
            etSearch.setHint(String.format(getActivity().getString(R.string.text_for_search_with_count), friendCount));
        } else {
            etSearch.setHint(getActivity().getString(R.string.text_for_search));
        }
    }
}
