/*
 * Holds what the channel home header needs in one object: the Profile, grid mode, reserved post
 * count and tooltip flags, plus a few extra flags and a message. HomeHeaderViewHolder.bind reads
 * it and clears tooltip flags on it. The tooltip flag object is created with the model and never
 * replaced.
 */
package com.kakao.channel.home;

import com.kakao.channel.common.model.Profile;

public class HomeProfileModel {
    Profile profile;
    boolean gridMode;

    boolean officialBadge;
    boolean modelEmpty;
    boolean showReservedPostInfo;
    /**
     * Kept as a string; the header parses it, and a null or non-numeric value is logged and leaves
     * the reserved-post views unchanged.
     */
    String reservedPostCount;
    String message;

    /**
     * Created once per model and shared with every bind of it, so flags cleared there stay
     * cleared.
     */
    private HomeTooltipFlag homeTooltipFlag = new HomeTooltipFlag();

    public HomeTooltipFlag getHomeTooltipFlag() {
        return homeTooltipFlag;
    }

    public String getMessage(){
        return message;
    }

    public Profile getProfile() {
        return profile;
    }

    public String getReservedPostCount() {
        return reservedPostCount;
    }

    public boolean isGridMode() {
        return gridMode;
    }

    public boolean isModelEmpty() {
        return modelEmpty;
    }

    public boolean isOfficialBadge() {
        return officialBadge;
    }

    public boolean isShowReservedPostInfo() {
        return showReservedPostInfo;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    /**
     * Copies the three booleans into the model's own flag object instead of storing the argument,
     * so later clearing never touches the caller's instance. A null argument throws
     * NullPointerException.
     */
    public void setHomeTooltipFlag(HomeTooltipFlag homeTooltipFlag) {
        this.homeTooltipFlag.showTooltipForChannelInfo = homeTooltipFlag.showTooltipForChannelInfo;
        this.homeTooltipFlag.showTooltipForProfile = homeTooltipFlag.showTooltipForProfile;
        this.homeTooltipFlag.showTooltipForChannelStat = homeTooltipFlag.showTooltipForChannelStat;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModelEmpty(boolean modelEmpty) {
        this.modelEmpty = modelEmpty;
    }

    public void setOfficialBadge(boolean officialBadge) {
        this.officialBadge = officialBadge;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setReservedPostCount(String reservedPostCount) {
        this.reservedPostCount = reservedPostCount;
    }

    public void setShowReservedPostInfo(boolean showReservedPostInfo) {
        this.showReservedPostInfo = showReservedPostInfo;
    }
}
