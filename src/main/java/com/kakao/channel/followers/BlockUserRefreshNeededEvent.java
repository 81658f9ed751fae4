/*
 * Event with no data; BlockedUsersFragment reloads its list when it receives one.
 */
package com.kakao.channel.followers;

import com.kakao.channel.common.event.Event;

public class BlockUserRefreshNeededEvent extends Event{
}
