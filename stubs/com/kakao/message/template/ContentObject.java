/*
 * Stand-in for the Kakao SDK's message templates (com.kakao.message.template), which no registry
 * serves: written from this project's callers only.
 */
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main content of a feed message: title, image, description and its link.
 */
public class ContentObject {
    private final JSONObject json;

    private ContentObject(JSONObject json) {
        this.json = json;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title, imageUrl, link);
    }

    JSONObject toJSONObject() {
        return json;
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        Builder(String title, String imageUrl, LinkObject link) {
            try {
                json.putOpt("title", title).putOpt("image_url", imageUrl).put("link", link.toJSONObject());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public Builder setDescrption(String description) {
            try {
                json.putOpt("description", description);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public ContentObject build() {
            return new ContentObject(json);
        }
    }
}
