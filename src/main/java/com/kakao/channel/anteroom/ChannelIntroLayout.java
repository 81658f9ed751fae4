/*
 * Shows the anteroom in an ExpandableListView fed by NonmemberAdapter. setData gives the model to
 * the adapter and then expands every group, and the group click listener keeps them from
 * collapsing. GroupIndicatorLayout is the header row with a settable title.
 */
package com.kakao.channel.anteroom;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;

/**
 * The intro of a user with no channel open: pending invitations and the user's channels, each
 * group always expanded.
 */
@LayoutId(R.layout.channel_intro_layout)
public class ChannelIntroLayout extends BaseLayout {

    private final ExpandableListView listView;
    private final NonmemberAdapter adapter;

    public ChannelIntroLayout(Activity activity) {
        super(activity);
        listView = findViewById(R.id.list);
        adapter = new NonmemberAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the list never toggles the group and
                // setData's expansion stays in place.
                return true;
            }
        });
    }

    public void setData(AnteroomModel anteroomModel) {
        adapter.setData(anteroomModel);
        // The loop runs after adapter.setData so it covers the new group count; an adapter that
        // reports two groups gets groups 0 and 1 expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * The header of one group, with its title and count.
     */
    @LayoutId(R.layout.members_group_item)
    public static class GroupIndicatorLayout extends BaseLayout {
        private final TextView title;

        public GroupIndicatorLayout(Activity activity) {
            super(activity);
            title = findViewById(R.id.title);
        }

        public void setTitle(CharSequence text) {
            title.setText(text);
        }
    }
}
