/*
 * Pairs a parsed push message with its notification id and decides whether a screen should take
 * the event.
 */
package com.kakao.channel.common.push;

public class PushEvent {
    private final PushMessageModel pushMessageModel;
    private final int notificationId;

    public PushEvent(PushMessageModel pushMessageModel, int notificationId) {
        this.pushMessageModel = pushMessageModel;
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * Only comment messages whose activity id equals the argument qualify; the argument must be
     * non-null.
     */
    public boolean isReceivableEvent(String activityId) {
        if (!activityId.equals(pushMessageModel.getActivityId()))
            return false;

        return pushMessageModel.getPushMessageType() == PushMessageModel.PushMessageType.COMMENT;
    }
}
