/*
 * Lets list entries report whether they are divider rows.
 */
package com.kakao.channel.notification;

public interface NotificationItemListable {
    boolean isDivider();
}
