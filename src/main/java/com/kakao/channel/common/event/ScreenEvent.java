/*
 * Abstract Event base holding a public actionId and attributes map; the one-argument constructor
 * leaves attributes null, so readers must check for null.
 */
package com.kakao.channel.common.event;

import java.util.Map;

/**
 * - actionId: 화면 식별자.
 */
public abstract class ScreenEvent extends Event {
    public String actionId = "";
    public Map<String, String> attributes = null;

    public ScreenEvent(String actionId) {
        this.actionId = actionId;
    }

    public ScreenEvent(String actionId, Map<String, String> attributes) {
        this.actionId = actionId;
        this.attributes = attributes;
    }
}
