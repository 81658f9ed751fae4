/*
 * Stand-in for the Kakao SDK's message templates (com.kakao.message.template), which no registry
 * serves: written from this project's callers only.
 */
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A button under a message, with its title and link.
 */
public class ButtonObject {
    private final JSONObject json = new JSONObject();

    public ButtonObject(String title, LinkObject link) {
        try {
            json.putOpt("title", title).put("link", link.toJSONObject());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    JSONObject toJSONObject() {
        return json;
    }
}
