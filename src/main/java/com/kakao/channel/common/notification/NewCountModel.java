/*
 * Holds a batch of counters, flags and strings covering notices, notifications, badges, promoted
 * apps, an update alert and a session timeout, exposed only through getters. Every field is
 * private and no setter or constructor is declared, so the values are filled by some means outside
 * these methods and are read-only here. Unset ints read 0, booleans false and Strings null.
 */
package com.kakao.channel.common.notification;

import com.kakao.base.model.BaseModel;

public class NewCountModel extends BaseModel {
    private int feedCount;
    private int receivedCount;
    /**
     * Kept separate from notificationCount; this class never derives the boolean from the count.
     */
    private boolean hasNewNotification;
    private int notificationCount;
    private int friendCount;
    private String releaseVersion;
    private int noticeCount;
    private int lastNoticeId;
    private boolean alert;
    private String alertMessage;
    private String updateUrl;
    private boolean scrapAvailable;
    private boolean clientLogUploadable;
    private boolean storyPlusBadgeFlag;
    private boolean photoPrintBadgeFlag;
    private int promotedAppCount;
    private String promotedApps;
    /**
     * Held as an int rather than a boolean, and getAvailable returns it unchanged.
     */
    private int available;
    private String sticonsString;
    private int sessionTimeout;
    private int messageCount;

    /**
     * getter
     */
    public String getAlertMessage() {
        return alertMessage;
    }

    public int getAvailable() {
        return available;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    /**
     * Boolean getter named with a get prefix rather than is, unlike the other flags here.
     */
    public boolean getHasNewNotification() {
        return hasNewNotification;
    }

    public int getLastNoticeId() {
        return lastNoticeId;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public int getPromotedAppCount() {
        return promotedAppCount;
    }

    public String getPromotedApps() {
        return promotedApps;
    }

    public int getReceivedCount() {
        return receivedCount;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    /**
     * Reads the sticonsString field; the getter name, field name and toString label all differ, so
     * search for sticonsString when tracing where it is set.
     */
    public String getSticonCategoriesString() {
        return sticonsString;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public boolean isAlert() {
        return alert;
    }

    public boolean isClientLogUploadable() {
        return clientLogUploadable;
    }

    /**
     * Reads photoPrintBadgeFlag; isStoryPlusBadgeOn likewise reads storyPlusBadgeFlag, so the Flag
     * fields are exposed under BadgeOn names.
     */
    public boolean isPhotoPrintBadgeOn() {
        return photoPrintBadgeFlag;
    }

    public boolean isScrapAvailable() {
        return scrapAvailable;
    }

    public boolean isStoryPlusBadgeOn() {
        return storyPlusBadgeFlag;
    }

    /**
     * Prints every field in declaration order except messageCount, so that count never appears in
     * this text; null Strings print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "NewCountModel{" +
                "feedCount=" + feedCount +
                ", receivedCount=" + receivedCount +
                ", hasNewNotification=" + hasNewNotification +
                ", notificationCount=" + notificationCount +
                ", friendCount=" + friendCount +
                ", releaseVersion='" + releaseVersion + '\'' +
                ", noticeCount=" + noticeCount +
                ", lastNoticeId=" + lastNoticeId +
                ", alert=" + alert +
                ", alertMessage='" + alertMessage + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                ", scrapAvailable=" + scrapAvailable +
                ", clientLogUploadable=" + clientLogUploadable +
                ", storyPlusBadgeFlag=" + storyPlusBadgeFlag +
                ", photoPrintBadgeFlag=" + photoPrintBadgeFlag +
                ", promotedAppCount=" + promotedAppCount +
                ", promotedApps='" + promotedApps + '\'' +
                ", available=" + available +
                ", sticonsString='" + sticonsString + '\'' +
                ", sessionTimeout=" + sessionTimeout +
                '}';
    }
}
