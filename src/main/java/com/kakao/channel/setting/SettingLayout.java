/*
 * Hosts the settings ExpandableListView and keeps every group open. setList installs a new
 * adapter, expands all groups and re-expands any group the user collapses. refresh acts on the
 * adapter that setList last installed, so setList must run first.
 */
package com.kakao.channel.setting;

import android.app.Activity;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

import java.util.List;

@LayoutId(R.layout.setting_activity)
public class SettingLayout extends ToolbarBaseLayout {

    @BindView(R.id.elv_setting)
    ExpandableListView lvSetting;
    private SettingListAdapter adapter;

    public SettingLayout(Activity activity) {
        super(activity);
        // Uses lvSetting as soon as super returns, so the base constructor must already have bound
        // the views.
        lvSetting.setChildDivider(activity.getResources().getDrawable(R.color.expandable_list_divider));
    }

    private void expandList() {
        // Does nothing before an adapter exists.
        if (adapter != null) {
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; ++i) {
                lvSetting.expandGroup(i);
            }
        }
    }

    public void refresh() {
        // Throws if setList has not run yet, because adapter is still null.
        adapter.notifyDataSetChanged();
    }

    public void setList(List<SettingListAdapter.GroupSection> sectionList, List<List<SettingItemModel>> childList) {
        adapter = new SettingListAdapter(getActivity(), sectionList, childList);
        lvSetting.setAdapter(adapter);
        expandList();
        // Re-expanding on collapse keeps every section open, since tapping a header would
        // otherwise hide its rows.
        lvSetting.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                lvSetting.expandGroup(groupPosition);
            }
        });
    }

    public void setListener(ExpandableListView.OnChildClickListener listener) {
        lvSetting.setOnChildClickListener(listener);
    }
}
