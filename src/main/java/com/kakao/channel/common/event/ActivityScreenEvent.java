/*
 * ScreenEvent subtype that adds no fields; both constructors pass actionId, and an optional
 * attributes map, to ScreenEvent.
 */
package com.kakao.channel.common.event;

import java.util.Map;

public class ActivityScreenEvent extends ScreenEvent {
    public ActivityScreenEvent(String actionId) {
        super(actionId);
    }

    public ActivityScreenEvent(String actionId, Map<String, String> attributes) {
        super(actionId, attributes);
    }
}
