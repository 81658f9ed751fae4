/*
 * Pairs an event id with its attribute map, in the form ClickLogger receives in lists. Its getters
 * are package-private.
 */
package com.kakao.channel.common.log;

import java.util.HashMap;

public class TrackingLog {
    HashMap<String, Object> attributes;
    String eventId;

    public TrackingLog(String eventId, HashMap<String, Object> attributes) {
        this.eventId = eventId;
        this.attributes = attributes;
    }

    HashMap<String, Object> getAttributes() {
        return attributes;
    }

    String getEventId() {
        return eventId;
    }
}
