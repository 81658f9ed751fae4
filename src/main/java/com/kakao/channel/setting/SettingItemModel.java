/*
 * Holds the data for one settings row: name, optional extra text, an ordinal-based id, check
 * state, badge flag and row type. SettingItemLayout.bind reads it, and SettingActivity changes it.
 */
package com.kakao.channel.setting;

import com.kakao.base.model.BaseModel;

public class SettingItemModel extends BaseModel {
    private String name;
    private String extraInfo;
    /**
     * Holds a SettingItemId ordinal; it is cast back to int for the lookup.
     */
    private long id;
    private boolean isCheck = false;
    private boolean badgeEnabled;

    /**
     * Defaults to None, which shows an arrow; only CheckBox shows a check box instead.
     */
    private SettingListAdapter.SettingChildItemType type = SettingListAdapter.SettingChildItemType.None;

    private String summary;

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SettingListAdapter.SettingChildItemType getType() {
        return type;
    }

    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    public boolean isChecked() {
        return isCheck;
    }

    public void setBadgeEnabled(boolean enabled) {
        this.badgeEnabled = enabled;
    }

    public void setChecked(boolean check) {
        this.isCheck = check;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(SettingListAdapter.SettingChildItemType type) {
        this.type = type;
    }

}
