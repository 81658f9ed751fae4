/*
 * Posted after a member change succeeds; MembersActivity refetches the list when it receives it.
 */
package com.kakao.channel.members;

import com.kakao.channel.common.event.Event;

public class ReloadMemberEvent extends Event {
}
