/*
 * Backs the expandable log list. Group keys come from the grouped map in ActionLogData, in that
 * map's iteration order, and each key maps to its list of logs. addActionLogData appends a page:
 * it merges a group that continues across pages, records the id of the last log as the paging
 * cursor, and reports the index where the new groups begin so the view can expand them.
 * setActionLogData replaces everything by clearing first.
 */
package com.kakao.channel.actionlog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.kakao.base.util.DateUtil;
import com.kakao.channel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionLogAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Group keys in display order. Each key must also be present in listDataChild, because
     * getChild looks its logs up by key.
     */
    private List<String> headers = new ArrayList<>();
    private HashMap<String, List<ActionLog>> listDataChild = new HashMap<>();
    private OnDataSetChanged onDataSetChanged;
    /**
     * Id of the last log in the last group added so far, or -1 after clear or before any data. The
     * layout returns it as the paging cursor.
     */
    long lastLogId = -1;

    public ActionLogAdapter(Context context) {
        this.context = context;
    }

    public void addActionLogData(ActionLogData logData) {
        Map<String, List<ActionLog>> groupedLogs = logData.getGroupedLogs();
        List<String> listDataHeader = new ArrayList<>(groupedLogs.keySet());
        // Captured before merging, so the callback receives the first index after the groups
        // already shown. With three groups on screen this is 3.
        int lastLogIndex = headers.size();
        if (listDataHeader.size() > 0) {
            String firstKey = listDataHeader.get(0);
            // A group continuing from the previous page is merged into the existing one
            if (headers.contains(firstKey)) {
                // Removing the key here and re-adding it through addAll keeps one header per key.
                // For example, headers [A, B, C] and a page with keys [C, D] become [A, B, C, D],
                // and C's new logs are appended to its existing list.
                headers.remove(firstKey);
                // The group is taken out of the page's map, which changes that map, so that putAll
                // below does not replace the merged list with only the new page's logs.
                List<ActionLog> logs = groupedLogs.remove(firstKey);
                listDataChild.get(firstKey).addAll(logs);
            }
        }
        headers.addAll(listDataHeader);
        listDataChild.putAll(groupedLogs);
        if (listDataHeader.size() > 0) {
            // The last key's list is read from listDataChild rather than from the page, so a
            // merged group yields its combined tail. The cursor stays unchanged when that list is
            // empty or missing.
            List<ActionLog> groupedLogActions = listDataChild.get(listDataHeader.get(listDataHeader.size() - 1));
            if (groupedLogActions != null && groupedLogActions.size() > 0) {
                lastLogId = groupedLogActions.get(groupedLogActions.size() -1).getId();
            }
        }
        notifyDataSetChanged();
        // The listener must have been set through setOnDataSetChanged before the first add,
        // because it is called here without a check.
        onDataSetChanged.onDataSetChanged(lastLogIndex);
    }

    /**
     * Resets the data and cursor without notifying the list. setActionLogData follows it with an
     * add that does notify.
     */
    public void clear() {
        listDataChild.clear();
        headers.clear();
        lastLogId = -1;
    }

    @Override
    public ActionLog getChild(int groupPosition, int childPosititon) {
        // Throws if the group's key has no list in listDataChild, whereas getChildrenCount treats
        // that case as zero.
        return this.listDataChild.get(this.headers.get(groupPosition)).get(
                childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ActionLog actionLog = getChild(groupPosition, childPosition);
        if (convertView == null) {
            // The adapter's context must be an Activity, because the row layout is built from one.
            ActionLogListItemLayout listItemLayout = new ActionLogListItemLayout((Activity) context);
            convertView = listItemLayout.getView();
            // The row layout is stored as the view's tag so recycled rows rebind without being
            // rebuilt. The layout's scroll listener also reads this tag for visibility callbacks.
            convertView.setTag(listItemLayout);
        }
        ActionLogListItemLayout listItemLayout = (ActionLogListItemLayout) convertView.getTag();
        listItemLayout.bind(actionLog);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ActionLog> child = this.listDataChild.get(this.headers
                .get(groupPosition));
        return child != null ? child.size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return this.headers.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.headers.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Group keys are turned into header titles by DateUtil; the raw key is not shown.
        String headerTitle = DateUtil.getActionLogIndicator(this.headers
                .get(groupPosition));

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(
                    R.layout.actionlog_child_header_item, null);

        }
        TextView view = convertView
                .findViewById(R.id.title);
        view.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public long getLastLogId() {
        return lastLogId;
    }

    public void setActionLogData(ActionLogData actionLogData) {
        clear();
        addActionLogData(actionLogData);
    }

    public void setOnDataSetChanged(OnDataSetChanged onDataSetChanged) {
        this.onDataSetChanged = onDataSetChanged;
    }

    public interface OnDataSetChanged {
        void onDataSetChanged(int lastLogGroupIndex);
    }
}
