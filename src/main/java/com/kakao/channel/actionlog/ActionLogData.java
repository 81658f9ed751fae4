/*
 * One response page for the log screen: the category and member lists used by the filter dialogs,
 * and the logs keyed by group. The adapter reads groupedLogs in the map's own iteration order and
 * removes a key from it while merging. The map must therefore be mutable and ordered as the groups
 * should appear.
 */
package com.kakao.channel.actionlog;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.model.Member;

import java.util.List;
import java.util.Map;

public class ActionLogData extends BaseModel {
    List<ActionLogCategory> categories;
    Map<String, List<ActionLog>> groupedLogs;
    List<Member> members;

    public List<ActionLogCategory> getCategories() {
        return categories;
    }

    public Map<String, List<ActionLog>> getGroupedLogs() {
        return groupedLogs;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setCategories(List<ActionLogCategory> categories) {
        this.categories = categories;
    }

    public void setGroupedLogs(Map<String, List<ActionLog>> groupedLogs) {
        this.groupedLogs = groupedLogs;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }
}
