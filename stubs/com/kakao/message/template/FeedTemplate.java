/*
 * Stand-in for the Kakao SDK's message templates (com.kakao.message.template), which no registry
 * serves: written from this project's callers only.
 */
package com.kakao.message.template;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed message template: content, social counts and buttons, sent as JSON.
 */
public class FeedTemplate {
    private final JSONObject json;

    private FeedTemplate(JSONObject json) {
        this.json = json;
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    public JSONObject toJSONObject() {
        return json;
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();
        private final JSONArray buttons = new JSONArray();

        Builder(ContentObject content) {
            try {
                json.put("object_type", "feed").put("content", content.toJSONObject());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public Builder setSocial(SocialObject social) {
            try {
                json.put("social", social.toJSONObject());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Builder addButton(ButtonObject button) {
            buttons.put(button.toJSONObject());
            return this;
        }

        public FeedTemplate build() {
            try {
                if (buttons.length() > 0) {
                    json.put("buttons", buttons);
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return new FeedTemplate(json);
        }
    }
}
