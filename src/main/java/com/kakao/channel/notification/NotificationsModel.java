/*
 * Groups two NotificationModel lists in package-access fields with no accessors.
 */
package com.kakao.channel.notification;

import com.kakao.base.model.BaseModel;

import java.util.List;

public class NotificationsModel extends BaseModel {

    List<NotificationModel> notifications;        // 채널 관련 알림
    List<NotificationModel> invitations;     // 관리자 초대

}
