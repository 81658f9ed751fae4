/*
 * ScreenEvent subtype that adds nothing and only forwards actionId to ScreenEvent.
 */
package com.kakao.channel.common.event;

public class FeedScreenEvent extends ScreenEvent {
    public FeedScreenEvent(String actionId) {
        super(actionId);
    }
}
