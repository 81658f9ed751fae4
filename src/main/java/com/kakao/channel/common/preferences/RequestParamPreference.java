/*
 * Persists request-related counters, ids, timestamps, badge flags and sticon category text in the
 * "request.param.preference" store, reached through the getInstance singleton. Each getter reads
 * one StringKeySet key with a fixed default of 0, 0L, "", "0" or false, and each setter writes
 * that key. No method here derives or validates a value. Several keys share names with
 * NewCountModel getters such as receivedCount, noticeCount and promotedAppCount.
 */
package com.kakao.channel.common.preferences;

import com.kakao.base.model.BaseSharedPreference;
import com.kakao.channel.article.SticonCategoryModel;
import com.kakao.channel.common.constant.StringKeySet;

import java.util.List;

public class RequestParamPreference extends BaseSharedPreference {

    private RequestParamPreference() {
        super("request.param.preference");
    }

    public static RequestParamPreference getInstance() {
        return BaseSharedPreference.getInstance(RequestParamPreference.class);
    }

    public int getInstalledApplicationVersionCode() {
        return getInt(StringKeySet.installedApplicationVersionCode, 0);
    }

    /**
     * Returns "" rather than null when nothing is stored.
     */
    public String getLastActivityId() {
        return getString(StringKeySet.last_activity_id, "");
    }

    public long getLastClientLogCommit() {
        return getLong(StringKeySet.last_client_log_commit, 0L);
    }

    public long getLastFriendUpdate() {
        return getLong(StringKeySet.last_friend_update_time, 0L);
    }

    /**
     * Read and written as a long, unlike the int notice ids; keep each key's getter and setter on
     * the same type.
     */
    public long getLastInvitationId() {
        return getLong(StringKeySet.invitation_id, 0L);
    }

    public int getLastMessageCount() {
        return getInt(StringKeySet.last_message_count, 0);
    }

    /**
     * Time values here are longs that default to 0L, so an unset time compares earlier than any
     * real timestamp.
     */
    public long getLastNewCountRequestTime() {
        return getLong(StringKeySet.last_new_count_request_time, 0L);
    }

    public int getLastNoticeId() {
        return getInt(StringKeySet.last_notice_id, 0);
    }

    public int getLastNotificationCount() {
        return getInt(StringKeySet.last_notification_count, 0);
    }

    public int getNoticeCount() {
        return getInt(StringKeySet.notice_count, 0);
    }

    /**
     * Kept under old_last_notice_id, a key separate from last_notice_id; nothing in this class
     * copies one into the other.
     */
    public int getOldLastNoticeId() {
        return getInt(StringKeySet.old_last_notice_id, 0);
    }

    public long getPhotoPrintAccessTime() {
        return getLong(StringKeySet.print_app_access_time, 0L);
    }

    public int getPromotedAppCount() {
        return getInt(StringKeySet.promoted_app_count, 0);
    }

    /**
     * Held as int seconds, whereas the access-time keys hold long milliseconds.
     */
    public int getPromotedAppSince() {
        return getInt(StringKeySet.promoted_app_since, 0);
    }

    public int getReceivedCount() {
        return getInt(StringKeySet.received_count, 0);
    }

    /**
     * Defaults to the string "0", not to an empty string, when unset.
     */
    public String getReleaseVersion() {
        return getString(StringKeySet.release_version, "0");
    }

    /**
     * Parses the stored raw text on each call; when nothing is stored, createList receives null.
     */
    public List<SticonCategoryModel> getSticonCategories() {
        return SticonCategoryModel.createList(getString(StringKeySet.sticon_categories, null));
    }

    public long getStoryPlusAccessTime() {
        return getLong(StringKeySet.storyplus_access_time, 0L);
    }

    /**
     * Badge flags default to false when unset.
     */
    public boolean isPhotoPrintBadgeOn() {
        return getBoolean(StringKeySet.print_app_badge_flag, false);
    }

    public boolean isStoryPlusBadgeOn() {
        return getBoolean(StringKeySet.storyplus_badge_flag, false);
    }

    public void setInstalledApplicationVersionCode(int code) {
        putInt(StringKeySet.installedApplicationVersionCode, code);
    }

    public void setLastActivityId(String activityId) {
        putString(StringKeySet.last_activity_id, activityId);
    }

    public void setLastClientLogCommit(long time) {
        putLong(StringKeySet.last_client_log_commit, time);
    }

    /**
     * Takes milliseconds, like setPhotoPrintAccessTime and setStoryPlusAccessTime.
     */
    public void setLastFriendUpdate(long timeMillis) {
        putLong(StringKeySet.last_friend_update_time, timeMillis);
    }

    public void setLastInvitationId(long invitationId) {
        putLong(StringKeySet.invitation_id, invitationId);
    }

    public void setLastMessageCount(int messageCount) {
        putInt(StringKeySet.last_message_count, messageCount);
    }

    public void setLastNewCountRequestTime(long time) {
        putLong(StringKeySet.last_new_count_request_time, time);
    }

    public void setLastNoticeId(int lastNoticeId) {
        putInt(StringKeySet.last_notice_id, lastNoticeId);
    }

    public void setLastNotificationCount(int notificationCount) {
        putInt(StringKeySet.last_notification_count, notificationCount);
    }

    public void setNoticeCount(int noticeCount) {
        putInt(StringKeySet.notice_count, noticeCount);
    }

    public void setOldLastNoticeId(int lastNoticeId) {
        putInt(StringKeySet.old_last_notice_id, lastNoticeId);
    }

    public void setPhotoPrintAccessTime(long timeMillis) {
        putLong(StringKeySet.print_app_access_time, timeMillis);
    }

    public void setPhotoPrintBadge(boolean photoPrintBadge) {
        putBoolean(StringKeySet.print_app_badge_flag, photoPrintBadge);
    }

    public void setPromotedAppCount(int promotedAppCount) {
        putInt(StringKeySet.promoted_app_count, promotedAppCount);
    }

    public void setPromotedAppSince(int timeInSeconds) {
        putInt(StringKeySet.promoted_app_since, timeInSeconds);
    }

    public void setReceivedCount(int receivedCount) {
        putInt(StringKeySet.received_count, receivedCount);
    }

    public void setReleaseVersion(String releaseVersion) {
        putString(StringKeySet.release_version, releaseVersion);
    }

    /**
     * Stores the text exactly as given; getSticonCategories parses it only when it is read.
     */
    public void setSticonCategories(String sticonCategories) {
        putString(StringKeySet.sticon_categories, sticonCategories);
    }

    public void setStoryPlusAccessTime(long storyPlusAccessTimeMillis) {
        putLong(StringKeySet.storyplus_access_time, storyPlusAccessTimeMillis);
    }

    public void setStoryPlusBadge(boolean storyPlusBadge) {
        putBoolean(StringKeySet.storyplus_badge_flag, storyPlusBadge);
    }
}
