/*
 * Screen event for a tapped log item, carrying the action id to log and an optional scheme to
 * open. A null scheme means no redirect.
 */
package com.kakao.channel.actionlog;

import com.kakao.channel.common.event.ScreenEvent;

public class ActionLogClickEvent extends ScreenEvent {
    public String scheme;
    public ActionLogClickEvent(String actionId, String scheme) {
        super(actionId);
        this.scheme = scheme;
    }
}
